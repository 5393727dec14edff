package com.fenrora.hongniang.response.shortResponse;

/**
 * 类描述：提现方式bean
 */
public class WithdrawTypeBean {
    /**
     * 标题
     */
    public String name;
    /**
     * 是否锁定
     */
    public boolean isLock;
    /**
     * 是否选中
     */
    public boolean isSel;
    /**
     * 锁
     */
    public String hint;
    /**
     * 提现方式
     */
    public int payType;

    /**
     * A plain public flag with no accessor. Nothing in this class ties it to payType or account.
     */
    public boolean isAlipayShow;
    /**
     * alipay
     */
    public String account;
    /**
     * alipay wx name
     */
    public String wxName;
    /**
     * alipay wx head
     */
    public String wxAvatar;
    /**
     * bind before share account
     * wx bank account
     */
    public boolean bindState;
}
