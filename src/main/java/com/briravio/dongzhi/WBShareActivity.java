/*
 * Inherits all behavior from the Umeng SDK's Weibo share callback activity.
 */
package com.briravio.dongzhi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
