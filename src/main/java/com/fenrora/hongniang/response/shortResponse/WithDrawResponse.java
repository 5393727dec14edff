/*
 * Holds a withdrawal-related server response so it can be passed between Android components either
 * as a Parcelable or through Java serialization. Only a fixed subset of fields, from error through
 * videoUrl, goes through writeToParcel and the Parcel constructor. Those two methods must write
 * and read that subset in exactly the same order and with the same Parcel types. Fields outside
 * the subset come back at Java defaults (0, false, null) after unparceling. The nested bean
 * classes carry coupon and task entries; two of them are themselves Parcelable with their own
 * matched read and write order.
 */
package com.fenrora.hongniang.response.shortResponse;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The only declared constructor takes a Parcel, so Java gives this class no no-arg constructor;
 * instances shown here are built through CREATOR.
 */
public class WithDrawResponse implements Parcelable, Serializable {

    private int error;
    private int withdrawCount;
    private boolean lock;
    private String notice;
    private String attentionUrl;
    private boolean firstWithdraw;
    private boolean alipayShow;
    private int firstAmount;
    private String bindBankUrl;
    private String withdrawAgreeUrl;
    private String bindAlipayUrl;
    /**
     * Parceled as a string list, so a null list survives a round trip as null rather than as an
     * empty list.
     */
    private ArrayList<String> htmlRichText;
    private long signTime;
    private String state;
    private String wxText;
    private String bankText;
    private String alipayText;
    private boolean isSign;
    private String name;
    private String alipayAccount;
    private boolean isUnionid;
    private boolean isBank;
    private boolean isAlipay;
    private boolean isWhite;
    /**
     * Public yet also included in the parcel as an int, between isWhite and cardNo.
     */
    public int couponState;
    private String cardNo;
    private String idcard;
    /**
     * Not written to the parcel, so an unparceled copy has this as null; withdrawShow and the
     * coupon lists below behave the same way.
     */
    private ArrayList<Integer> withdrawAmounts;
    private String phone;
    private String videoUrl;
    private boolean isNew;
    private String bindBankPage;
    private String withdrawAgreePage;
    private String attentionPage;
    private String couponRulePage;
    public String couponRuleUrl;
    private String recordPage;
    public String recordUrl;
    private String videoPage;

    /**
     * Exposed through getCardNumber and setCardNumber rather than a getter named after the field;
     * this is a separate value from cardNo.
     */
    private String bankNumber;
    /**
     * This field and the ones down to isBankWhite are not in the parcel layout; they survive only
     * through Java serialization or direct setters.
     */
    private long yzhSignTime;
    private String bankPhone;
    private boolean bankPhoneMust;
    private boolean isYzhWx;
    private boolean isYzhBank;
    private boolean isYzhAlipay;
    private String yzhWxText;
    private String yzhBankText;
    private String yzhAlipayText;
    private String openid;
    private boolean isWxWhite;
    private boolean isBankWhite;

    public boolean isWxWhite() {
        return isWxWhite;
    }

    public void setWxWhite(boolean wxWhite) {
        isWxWhite = wxWhite;
    }

    public boolean isBankWhite() {
        return isBankWhite;
    }

    public void setBankWhite(boolean bankWhite) {
        isBankWhite = bankWhite;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Reads bankNumber, not cardNo, so callers wanting the value parceled as cardNo must use
     * getCardNo instead.
     */
    public String getCardNumber() {
        return bankNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.bankNumber = cardNumber;
    }

    public long getYzhSignTime() {
        return yzhSignTime;
    }

    public void setYzhSignTime(long yzhSignTime) {
        this.yzhSignTime = yzhSignTime;
    }

    public String getBankPhone() {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone) {
        this.bankPhone = bankPhone;
    }

    public boolean isBankPhoneMust() {
        return bankPhoneMust;
    }

    public void setBankPhoneMust(boolean bankPhoneMust) {
        this.bankPhoneMust = bankPhoneMust;
    }

    public boolean isYzhWx() {
        return isYzhWx;
    }

    public void setYzhWx(boolean yzhWx) {
        isYzhWx = yzhWx;
    }

    public boolean isYzhBank() {
        return isYzhBank;
    }

    public void setYzhBank(boolean yzhBank) {
        isYzhBank = yzhBank;
    }

    public boolean isYzhAlipay() {
        return isYzhAlipay;
    }

    public void setYzhAlipay(boolean yzhAlipay) {
        isYzhAlipay = yzhAlipay;
    }

    public String getYzhWxText() {
        return yzhWxText;
    }

    public void setYzhWxText(String yzhWxText) {
        this.yzhWxText = yzhWxText;
    }

    public String getYzhBankText() {
        return yzhBankText;
    }

    public void setYzhBankText(String yzhBankText) {
        this.yzhBankText = yzhBankText;
    }

    public String getYzhAlipayText() {
        return yzhAlipayText;
    }

    public void setYzhAlipayText(String yzhAlipayText) {
        this.yzhAlipayText = yzhAlipayText;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getWithdrawAgreePage() {
        return withdrawAgreePage;
    }

    public void setWithdrawAgreePage(String withdrawAgreePage) {
        this.withdrawAgreePage = withdrawAgreePage;
    }

    public String getBindBankPage() {
        return bindBankPage;
    }

    public void setBindBankPage(String bindBankPage) {
        this.bindBankPage = bindBankPage;
    }

    public String getAttentionPage() {
        return attentionPage;
    }

    public void setAttentionPage(String attentionPage) {
        this.attentionPage = attentionPage;
    }

    public String getCouponRulePage() {
        return couponRulePage;
    }

    public void setCouponRulePage(String couponRulePage) {
        this.couponRulePage = couponRulePage;
    }

    public String getRecordPage() {
        return recordPage;
    }

    public void setRecordPage(String recordPage) {
        this.recordPage = recordPage;
    }

    public String getVideoPage() {
        return videoPage;
    }

    public void setVideoPage(String videoPage) {
        this.videoPage = videoPage;
    }

    /**
     * Reads fields in the order writeToParcel writes them; inserting, removing or reordering a
     * read here without the same change there shifts every later value onto the wrong field.
     */
    protected WithDrawResponse(Parcel in) {
        error = in.readInt();
        withdrawCount = in.readInt();
        // Booleans travel as one byte each; any non-zero byte reads as true, matching the 1 or 0
        // written by writeToParcel.
        lock = in.readByte() != 0;
        notice = in.readString();
        attentionUrl = in.readString();
        firstWithdraw = in.readByte() != 0;
        alipayShow = in.readByte() != 0;
        firstAmount = in.readInt();
        bindBankUrl = in.readString();
        withdrawAgreeUrl = in.readString();
        bindAlipayUrl = in.readString();
        // Creates a new ArrayList from the parcel; a list written as null reads back as null.
        htmlRichText = in.createStringArrayList();
        signTime = in.readLong();
        state = in.readString();
        wxText = in.readString();
        bankText = in.readString();
        alipayText = in.readString();
        isSign = in.readByte() != 0;
        name = in.readString();
        alipayAccount = in.readString();
        isUnionid = in.readByte() != 0;
        isBank = in.readByte() != 0;
        isAlipay = in.readByte() != 0;
        isWhite = in.readByte() != 0;
        couponState = in.readInt();
        cardNo = in.readString();
        idcard = in.readString();
        phone = in.readString();
        // videoUrl is the last value read, so the object's parcel data ends here; fields like
        // withdrawAmounts stay at their defaults.
        videoUrl = in.readString();
    }

    public boolean isWhite() {
        return isWhite;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public boolean isAlipayShow() {
        return alipayShow;
    }

    public void setAlipayShow(boolean alipayShow) {
        this.alipayShow = alipayShow;
    }

    public String getBindAlipayUrl() {
        return bindAlipayUrl;
    }

    public void setBindAlipayUrl(String bindAlipayUrl) {
        this.bindAlipayUrl = bindAlipayUrl;
    }

    public String getAlipayText() {
        return alipayText;
    }

    public void setAlipayText(String alipayText) {
        this.alipayText = alipayText;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public boolean isAlipay() {
        return isAlipay;
    }

    public void setAlipay(boolean alipay) {
        isAlipay = alipay;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBindBankUrl() {
        return bindBankUrl;
    }

    public void setBindBankUrl(String bindBankUrl) {
        this.bindBankUrl = bindBankUrl;
    }

    public String getWithdrawAgreeUrl() {
        return withdrawAgreeUrl;
    }

    public void setWithdrawAgreeUrl(String withdrawAgreeUrl) {
        this.withdrawAgreeUrl = withdrawAgreeUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are visible in this object.
     */
    public ArrayList<String> getHtmlRichText() {
        return htmlRichText;
    }

    public void setHtmlRichText(ArrayList<String> htmlRichText) {
        this.htmlRichText = htmlRichText;
    }

    /**
     * These public lists sit outside the parcel layout, so they are lost when the object crosses a
     * Parcel but kept through Serializable.
     */
    public List<Integer> withdrawShow;//可选提现金额
    public List<CouponListBean> couponList;
    public List<CouponShareBean> couponShare;
    /**
     * Although ExclusiveInfosBean and TaskInfosBean are Parcelable, this list and taskInfos are
     * never written by writeToParcel.
     */
    public ArrayList<ExclusiveInfosBean> exclusiveInfos;
    public ArrayList<TaskInfosBean> taskInfos;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getWxText() {
        return wxText;
    }

    public void setWxText(String wxText) {
        this.wxText = wxText;
    }

    public String getBankText() {
        return bankText;
    }

    public void setBankText(String bankText) {
        this.bankText = bankText;
    }

    public boolean isSign() {
        return isSign;
    }

    public void setSign(boolean sign) {
        isSign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUnionid() {
        return isUnionid;
    }

    public void setUnionid(boolean unionid) {
        isUnionid = unionid;
    }

    public boolean isBank() {
        return isBank;
    }

    public void setBank(boolean bank) {
        isBank = bank;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getFirstAmount() {
        return firstAmount;
    }

    public void setFirstAmount(int firstAmount) {
        this.firstAmount = firstAmount;
    }

    public boolean isFirstWithdraw() {
        return firstWithdraw;
    }

    public void setFirstWithdraw(boolean firstWithdraw) {
        this.firstWithdraw = firstWithdraw;
    }

    public String getAttentionUrl() {
        return attentionUrl;
    }

    public void setAttentionUrl(String attentionUrl) {
        this.attentionUrl = attentionUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getWithdrawCount() {
        return withdrawCount;
    }

    public void setWithdrawCount(int withdrawCount) {
        this.withdrawCount = withdrawCount;
    }

    public ArrayList<Integer> getWithdrawAmounts() {
        return withdrawAmounts;
    }

    public void setWithdrawAmounts(ArrayList<Integer> withdrawAmounts) {
        this.withdrawAmounts = withdrawAmounts;
    }

    /**
     * Only Serializable and has an implicit no-arg constructor; it has no parcel form, matching
     * couponShare never being parceled.
     */
    public static class CouponShareBean implements Serializable {
        /**
         * content : 分享内容
         * img : 图片资源
         * id : 分享id
         */

        public String content;
        public String img;
        public int id;
    }

    /**
     * Serializable only, with public fields and the implicit no-arg constructor.
     */
    public static class CouponListBean implements Serializable {
        /**
         * discountMoney: "3.00",
         * withdrawMoney: "8.00",
         * deadTime: 1510200982610,
         * total: 3",
         */
        public String discountMoney;
        public String withdrawMoney;
        public String shareId;
        public long deadTime;
        public int total;
    }

    /**
     * Parcelable coupon entry whose parcel order differs from its field declaration order: shareId
     * is read and written after avatarInfos, not after withdrawMoney.
     */
    public static class ExclusiveInfosBean implements Parcelable, Serializable {
        public String couponId;
        public String discountMoney;
        public String withdrawMoney;
        public String shareId;

        public long deadTime;
        public int status;
        public int total;
        public List<String> avatarInfos;
        public boolean usable;//是否可用 true:可用 false:不可用

        /**
         * Must mirror writeToParcel exactly: couponId, discountMoney, withdrawMoney, deadTime,
         * status, total, avatarInfos, shareId, then usable as a byte.
         */
        protected ExclusiveInfosBean(Parcel in) {
            couponId = in.readString();
            discountMoney = in.readString();
            withdrawMoney = in.readString();
            deadTime = in.readLong();
            status = in.readInt();
            total = in.readInt();
            avatarInfos = in.createStringArrayList();
            shareId = in.readString();
            usable = in.readByte() != 0;
        }

        /**
         * Writes the same sequence the constructor reads; adding a field means appending it to
         * both methods in the same position.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {

            parcel.writeString(couponId);
            parcel.writeString(discountMoney);
            parcel.writeString(withdrawMoney);
            parcel.writeLong(deadTime);
            parcel.writeInt(status);
            parcel.writeInt(total);
            parcel.writeStringList(avatarInfos);
            parcel.writeString(shareId);
            parcel.writeByte((byte) (usable ? 1 : 0));
        }

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The public static CREATOR field is what Android looks up to rebuild this Parcelable
         * type; it routes to the protected Parcel constructor.
         */
        public static final Creator<ExclusiveInfosBean> CREATOR = new Creator<ExclusiveInfosBean>() {
            @Override
            public ExclusiveInfosBean createFromParcel(Parcel in) {
                return new ExclusiveInfosBean(in);
            }

            @Override
            public ExclusiveInfosBean[] newArray(int size) {
                return new ExclusiveInfosBean[size];
            }
        };
    }

    /**
     * Parcelable task coupon entry; its parcel order starts with discountMoney, not with couponId
     * as the field declarations do.
     */
    public static class TaskInfosBean implements Parcelable, Serializable {

        /**
         * 优惠券ID
         */
        public String couponId;
        /**
         * 优惠券金额
         */
        public String discountMoney;
        /**
         * 获取的当前人数
         */
        public int total;
        /**
         * 提现金额
         */
        public String withdrawMoney;
        /**
         * 图片分享资源ID
         */
        public String shareId;
        /**
         * 用来倒计时使用
         */
        public long deadTime;

        public boolean usable;//是否可用 true:可用 false:不可用

        /**
         * Read order is discountMoney, withdrawMoney, couponId, total, shareId, deadTime, then
         * usable, and writeToParcel must match it one for one.
         */
        protected TaskInfosBean(Parcel in) {
            discountMoney = in.readString();
            withdrawMoney = in.readString();
            couponId = in.readString();
            total = in.readInt();
            shareId = in.readString();
            deadTime = in.readLong();
            usable = in.readByte() != 0;
        }

        /**
         * Any change to this write order must be repeated in the Parcel constructor, or values
         * land in the wrong fields on read.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(discountMoney);
            parcel.writeString(withdrawMoney);
            parcel.writeString(couponId);
            parcel.writeInt(total);
            parcel.writeString(shareId);
            parcel.writeLong(deadTime);
            parcel.writeByte((byte) (usable ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds entries through the protected constructor; newArray returns an array of nulls
         * of the requested size.
         */
        public static final Creator<TaskInfosBean> CREATOR = new Creator<TaskInfosBean>() {
            @Override
            public TaskInfosBean createFromParcel(Parcel in) {
                return new TaskInfosBean(in);
            }

            @Override
            public TaskInfosBean[] newArray(int size) {
                return new TaskInfosBean[size];
            }
        };
    }

    /**
     * The writes cover 29 fields, from error to videoUrl, in the order the Parcel constructor
     * reads them. For example, swapping the notice and attentionUrl writes would make each one
     * read back into the other field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(error);
        parcel.writeInt(withdrawCount);
        // Encodes true as byte 1 and false as byte 0; the constructor treats any non-zero byte as
        // true.
        parcel.writeByte((byte) (lock ? 1 : 0));
        parcel.writeString(notice);
        parcel.writeString(attentionUrl);
        parcel.writeByte((byte) (firstWithdraw ? 1 : 0));
        parcel.writeByte((byte) (alipayShow ? 1 : 0));
        parcel.writeInt(firstAmount);
        parcel.writeString(bindBankUrl);
        parcel.writeString(withdrawAgreeUrl);
        parcel.writeString(bindAlipayUrl);
        // Written with writeStringList so the constructor's createStringArrayList can read it back
        // as an ArrayList.
        parcel.writeStringList(htmlRichText);
        parcel.writeLong(signTime);
        parcel.writeString(state);
        parcel.writeString(wxText);
        parcel.writeString(bankText);
        parcel.writeString(alipayText);
        parcel.writeByte((byte) (isSign ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(alipayAccount);
        parcel.writeByte((byte) (isUnionid ? 1 : 0));
        parcel.writeByte((byte) (isBank ? 1 : 0));
        parcel.writeByte((byte) (isAlipay ? 1 : 0));
        parcel.writeByte((byte) (isWhite ? 1 : 0));
        parcel.writeInt(couponState);
        parcel.writeString(cardNo);
        parcel.writeString(idcard);
        parcel.writeString(phone);
        parcel.writeString(videoUrl);
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static field to rebuild a WithDrawResponse from a Parcel;
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<WithDrawResponse> CREATOR = new Creator<WithDrawResponse>() {
        @Override
        public WithDrawResponse createFromParcel(Parcel in) {
            return new WithDrawResponse(in);
        }

        @Override
        public WithDrawResponse[] newArray(int size) {
            // Allocates a typed array with every slot null; the caller fills it.
            return new WithDrawResponse[size];
        }
    };
}
