// Plain stand-in for the Umeng social SDK, which no registry serves: the Weibo share callback screen.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
