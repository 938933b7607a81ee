// Plain stand-in for the Umeng social SDK, which no registry serves: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE, TENCENT, SMS, EMAIL
}
