/*
 * A text page showing the privacy policy title and content string resources.
 */
package com.zenvivel.dtcommon.privacy

import com.zenvivel.dtcommon.R

class PrivacyPolicyActivity : TextPageActivity(R.string.privacy_policy_title, R.string.privacy_policy_content)
