/*
 * Empty BaseResp subclass, so this response type carries only the fields BaseResp declares.
 */
package com.ellarix.weiyouim.rylib.wallet.model;

import cn.rongcloud.im.model.BaseResp;

public class AuthRechargeResult extends BaseResp {
}
