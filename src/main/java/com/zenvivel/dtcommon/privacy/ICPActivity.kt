/*
 * A text page showing the ICP title and content string resources.
 */
package com.zenvivel.dtcommon.privacy

import com.zenvivel.dtcommon.R

class ICPActivity : TextPageActivity(R.string.icp_title, R.string.icp_content)
