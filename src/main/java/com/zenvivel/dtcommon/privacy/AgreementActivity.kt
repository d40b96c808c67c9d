/*
 * A text page showing the agreement title and content string resources.
 */
package com.zenvivel.dtcommon.privacy

import com.zenvivel.dtcommon.R

class AgreementActivity : TextPageActivity(R.string.agreement_title, R.string.agreement_content)
