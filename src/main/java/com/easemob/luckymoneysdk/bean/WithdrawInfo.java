/*
 * Extends the bank card data with withdrawal values and two card-status flags, and carries them as
 * a Parcelable. writeToParcel appends these fields after the BankInfo block, and the Parcel
 * constructor reads them back in the same order after calling the BankInfo constructor.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 提现信息
 */
public class WithdrawInfo extends BankInfo implements Parcelable {
  /**
   * The amounts here are strings, not numbers, and are written with writeString, so this class
   * does no parsing or checking of their values.
   */
  public String balance;    // 可提现金额
  public String withdraw;    // 提现金额
  public String payPwd;     // 支付密码

  public boolean isBindCard;    // 是否已绑定银卡
  public boolean isCompleteCard;    // 绑定的银行卡信息是否完善

  public WithdrawInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.balance);
    dest.writeString(this.withdraw);
    dest.writeString(this.payPwd);
    // Flags travel as one byte each, and the constructor reads any non-zero byte back as true.
    dest.writeByte(this.isBindCard ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isCompleteCard ? (byte) 1 : (byte) 0);
  }

  protected WithdrawInfo(Parcel in) {
    super(in);
    this.balance = in.readString();
    this.withdraw = in.readString();
    this.payPwd = in.readString();
    this.isBindCard = in.readByte() != 0;
    this.isCompleteCard = in.readByte() != 0;
  }

  /**
   * Declared here so the framework rebuilds a WithdrawInfo, with its extra fields, rather than a
   * plain BankInfo.
   */
  public static final Creator<WithdrawInfo> CREATOR = new Creator<WithdrawInfo>() {
    @Override
    public WithdrawInfo createFromParcel(Parcel source) {return new WithdrawInfo(source);}

    @Override
    public WithdrawInfo[] newArray(int size) {return new WithdrawInfo[size];}
  };
}
