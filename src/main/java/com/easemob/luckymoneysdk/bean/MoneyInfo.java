/*
 * Carries one lucky-money packet or record row between the host and the screens, for example as
 * the "money_info" intent extra. Every field is public; strings start as "" and numbers as 0 or
 * false. writeToParcel and the Parcel constructor must handle fields in the same order: 20
 * strings, then 7 ints, then one byte for isBest. A new field has to go into both at the same
 * position, or every field read after it shifts.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 红包信息. Strings start as "" so they can go straight into request params.
 */
public class MoneyInfo implements Parcelable {

    public String moneyID = ""; // 红包ID
    public String moneyAmount = ""; // 红包金额
    public String moneyGreeting = ""; // 祝福语
    public String moneyMessage = ""; // 产品名称
    public String moneyMsgDirect = ""; // "SEND" / "RECEIVE"
    public String myAmount = ""; // 我领取的金额, "" = 未领取
    public String takenMoney = ""; // 已领取金额
    public String totalMoney = ""; // 总金额
    public String timeLength = ""; // 领完用时
    public String date = ""; // 时间
    public String payPwd = ""; // 支付密码
    public String tradeNo = ""; // 充值流水号
    public String groupMoneyType = ""; // "rand" / "avg"
    public String fromUserId = "";
    public String fromNickName = "";
    public String fromAvatarUrl = "";
    public String toUserId = "";
    public String toNickName = "";
    public String toAvatarUrl = "";
    public String toGroupId = "";
    public int chatType; // 1 单聊, 2 群聊
    public int status; // 0 可领取, 1 已领完, -1 已过期
    public int itemType; // 0 头部, 1 条目, 2 加载中, 3 底部
    public int totalCount; // 红包个数
    public int takenCount; // 已领取个数
    public int bestCount; // 手气最佳次数
    public int groupMemberCount; // 群成员数
    public boolean isBest; // 手气最佳

    /**
     * Leaves every string at "" and every number at zero, so callers set only the fields a request
     * uses.
     */
    public MoneyInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the only flag returned.
        return 0;
    }

    /**
     * Fields are written in declaration order; the Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.moneyID);
        dest.writeString(this.moneyAmount);
        dest.writeString(this.moneyGreeting);
        dest.writeString(this.moneyMessage);
        dest.writeString(this.moneyMsgDirect);
        dest.writeString(this.myAmount);
        dest.writeString(this.takenMoney);
        dest.writeString(this.totalMoney);
        dest.writeString(this.timeLength);
        dest.writeString(this.date);
        dest.writeString(this.payPwd);
        dest.writeString(this.tradeNo);
        dest.writeString(this.groupMoneyType);
        dest.writeString(this.fromUserId);
        dest.writeString(this.fromNickName);
        dest.writeString(this.fromAvatarUrl);
        dest.writeString(this.toUserId);
        dest.writeString(this.toNickName);
        dest.writeString(this.toAvatarUrl);
        dest.writeString(this.toGroupId);
        dest.writeInt(this.chatType);
        dest.writeInt(this.status);
        dest.writeInt(this.itemType);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.takenCount);
        dest.writeInt(this.bestCount);
        dest.writeInt(this.groupMemberCount);
        // A Parcel has no boolean write here, so isBest is stored as 1 or 0.
        dest.writeByte(this.isBest ? (byte) 1 : (byte) 0);
    }

    protected MoneyInfo(Parcel in) {
        // readString returns null for a string written as null, so a field set to null does not
        // come back as "".
        this.moneyID = in.readString();
        this.moneyAmount = in.readString();
        this.moneyGreeting = in.readString();
        this.moneyMessage = in.readString();
        this.moneyMsgDirect = in.readString();
        this.myAmount = in.readString();
        this.takenMoney = in.readString();
        this.totalMoney = in.readString();
        this.timeLength = in.readString();
        this.date = in.readString();
        this.payPwd = in.readString();
        this.tradeNo = in.readString();
        this.groupMoneyType = in.readString();
        this.fromUserId = in.readString();
        this.fromNickName = in.readString();
        this.fromAvatarUrl = in.readString();
        this.toUserId = in.readString();
        this.toNickName = in.readString();
        this.toAvatarUrl = in.readString();
        this.toGroupId = in.readString();
        // The ints start right after the twentieth string, in the same order they were written.
        this.chatType = in.readInt();
        this.status = in.readInt();
        this.itemType = in.readInt();
        this.totalCount = in.readInt();
        this.takenCount = in.readInt();
        this.bestCount = in.readInt();
        this.groupMemberCount = in.readInt();
        // Any byte other than 0 reads back as true.
        this.isBest = in.readByte() != 0;
    }

    /**
     * Parcelable needs a static CREATOR to rebuild objects, for example when an intent extra is
     * read back.
     */
    public static final Creator<MoneyInfo> CREATOR = new Creator<MoneyInfo>() {
        @Override
        public MoneyInfo createFromParcel(Parcel source) {return new MoneyInfo(source);}

        @Override
        public MoneyInfo[] newArray(int size) {return new MoneyInfo[size];}
    };
}
