/*
 * Declares no members of its own and inherits everything from BaseResponse.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.fenrora.hongniang.response.socketResponse.BaseResponse;

public class EditUserAvatarBean extends BaseResponse {
}
