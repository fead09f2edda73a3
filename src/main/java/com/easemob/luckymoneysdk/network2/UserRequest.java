/*
 * Declares the verification of a user with a captcha and a bill reference.
 */
package com.easemob.luckymoneysdk.network2;

public interface UserRequest {
    void verifyUser(String captcha, String billRef);
}
