/*
 * Extends the bank card data with payment state: a balance, a password flag, and three limit
 * groups. The groups are the overall account, the jd group and the single payment, and each has a
 * total, a remainder and a note. It also holds choices for the payment screen and carries
 * everything as a Parcelable. Its own fields are appended after the BankInfo block, and the Parcel
 * constructor calls the BankInfo one first. Declaring its own CREATOR makes the framework rebuild
 * a PayInfo rather than a plain BankInfo.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo extends BankInfo implements Parcelable {

  /**
   * Amounts are doubles and go through the Parcel with writeDouble and readDouble, so they return
   * with the same binary value.
   */
  public double balance;    // 可用余额
  public boolean hasPwd;    // 是否有支付密码
  public double total;      // 额度（总账户）
  public double remain;      // 剩余额度（总账户）
  public String message;     // 备注（总账户）
  public double jdTotal;    // 额度 (京东)
  public double jdRemain;    // 剩余额度（京东）
  public String jdMessage;   // 备注（京东）
  public double singleTotal;      // 额度（单笔限额）
  public double singleRemain;      // 剩余额度（单笔限额）
  public String singleMessage;     // 备注（单笔限额）

  public int payType;       // 优先选取的支付类型
  public boolean isBindCard;    // 是否有绑定过可支持的银行卡
  public boolean isChangeAvailable;    // 支付时，切换的入口是否可用

  public PayInfo() {
  }

  /**
   * Returns 0 as BankInfo does, since no field here is a file descriptor either.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  // The BankInfo fields go first, then this class's own fields.
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeDouble(this.balance);
    // Each flag is written as one byte, 1 for true and 0 for false.
    dest.writeByte(this.hasPwd ? (byte) 1 : (byte) 0);
    dest.writeDouble(this.total);
    dest.writeDouble(this.remain);
    dest.writeString(this.message);
    dest.writeDouble(this.jdTotal);
    dest.writeDouble(this.jdRemain);
    dest.writeString(this.jdMessage);
    dest.writeDouble(this.singleTotal);
    dest.writeDouble(this.singleRemain);
    dest.writeString(this.singleMessage);
    // payType is the only int in this block, between the string note and the flag bytes, so the
    // constructor's readInt must stay at the matching position.
    dest.writeInt(this.payType);
    dest.writeByte(this.isBindCard ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isChangeAvailable ? (byte) 1 : (byte) 0);
  }

  /**
   * Reads follow the exact order of writeToParcel, the BankInfo fields first. Booleans travel as
   * bytes, and any non-zero byte reads back as true.
   */
  protected PayInfo(Parcel in) {
    super(in);
    this.balance = in.readDouble();
    this.hasPwd = in.readByte() != 0;
    this.total = in.readDouble();
    this.remain = in.readDouble();
    this.message = in.readString();
    this.jdTotal = in.readDouble();
    this.jdRemain = in.readDouble();
    this.jdMessage = in.readString();
    this.singleTotal = in.readDouble();
    this.singleRemain = in.readDouble();
    this.singleMessage = in.readString();
    this.payType = in.readInt();
    this.isBindCard = in.readByte() != 0;
    this.isChangeAvailable = in.readByte() != 0;
  }

  public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
    @Override
    public PayInfo createFromParcel(Parcel source) {return new PayInfo(source);}

    @Override
    public PayInfo[] newArray(int size) {return new PayInfo[size];}
  };

  /**
   * Lists only this class's own fields; the inherited card fields appear only in BankInfo's
   * toString, which this override does not call.
   */
  @Override
  public String toString() {
    return "PayInfo{" +
        "balance=" + balance +
        ", hasPwd=" + hasPwd +
        ", total=" + total +
        ", remain=" + remain +
        ", message='" + message + '\'' +
        ", jdTotal=" + jdTotal +
        ", jdRemain=" + jdRemain +
        ", jdMessage='" + jdMessage + '\'' +
        ", singleTotal=" + singleTotal +
        ", singleRemain=" + singleRemain +
        ", singleMessage='" + singleMessage + '\'' +
        ", payType=" + payType +
        ", isBindCard=" + isBindCard +
        ", isChangeAvailable=" + isChangeAvailable +
        '}';
  }
}
