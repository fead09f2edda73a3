/*
 * Holds the bank card, identity, branch location and payment-step values of one card as public
 * fields, and carries them between Android components as a Parcelable. A Parcel stores no field
 * names, so values come back purely by position. writeToParcel and the Parcel constructor must
 * therefore list the fields in the same order. CREATOR rebuilds an instance through that
 * constructor, and the subclasses in this package append their own fields after this block.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 银行卡信息
 */
public class BankInfo implements Parcelable {

  public String bankName = ""; // 银行卡名称
  public String bankId = ""; // 银行卡ID
  public String bankNo = ""; // 银行卡编码
  public int cardNoLength = 0; // 卡号长度
  public String cardNo = ""; // 卡号
  /**
   * Unlike its neighbours, this field has no empty-string default, so it stays null until set and
   * travels through the Parcel as null.
   */
  public String cardSuffix; // 卡号后缀
  public String phoneNo = ""; // 用户手机号
  public String bankCardId = "";
  public String bankCode = ""; // 银行编码
  public String realName = ""; // 真实姓名
  public String IDNo = ""; // 身份证号
  public String province = ""; // 省份
  public String provinceNo = ""; // 省份编号
  public String city = ""; // 市
  public String cityNo = ""; // 市编号
  public String branchName = ""; // 支行名称
  public String branchCode = ""; // 支行编号
  public String smsCode = "";    // 短信验证码
  public String payPassword = "";    // 支付密码
  public String billRef = "";    // 交易流水号

  /**
   * Used when building an instance field by field; every string except cardSuffix starts empty,
   * and cardNoLength starts at 0.
   */
  public BankInfo() {
  }


  /**
   * The single int sits between bankNo and cardNo, so the constructor's readInt must stay at the
   * same position; moving either side alone shifts every later value.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.bankName);
    dest.writeString(this.bankId);
    dest.writeString(this.bankNo);
    dest.writeInt(this.cardNoLength);
    dest.writeString(this.cardNo);
    dest.writeString(this.cardSuffix);
    dest.writeString(this.phoneNo);
    dest.writeString(this.bankCardId);
    dest.writeString(this.bankCode);
    dest.writeString(this.realName);
    dest.writeString(this.IDNo);
    dest.writeString(this.province);
    dest.writeString(this.provinceNo);
    dest.writeString(this.city);
    dest.writeString(this.cityNo);
    dest.writeString(this.branchName);
    dest.writeString(this.branchCode);
    dest.writeString(this.smsCode);
    dest.writeString(this.payPassword);
    dest.writeString(this.billRef);
  }

  /**
   * Protected so subclasses can read this block before their own fields. Read values replace the
   * declared defaults, so a string written as null comes back null, not empty.
   */
  protected BankInfo(Parcel in) {
    this.bankName = in.readString();
    this.bankId = in.readString();
    this.bankNo = in.readString();
    this.cardNoLength = in.readInt();
    this.cardNo = in.readString();
    this.cardSuffix = in.readString();
    this.phoneNo = in.readString();
    this.bankCardId = in.readString();
    this.bankCode = in.readString();
    this.realName = in.readString();
    this.IDNo = in.readString();
    this.province = in.readString();
    this.provinceNo = in.readString();
    this.city = in.readString();
    this.cityNo = in.readString();
    this.branchName = in.readString();
    this.branchCode = in.readString();
    this.smsCode = in.readString();
    this.payPassword = in.readString();
    this.billRef = in.readString();
  }

  @Override
  public String toString() {
    return "BankInfo{" +
        "bankName='" + bankName + '\'' +
        ", bankId='" + bankId + '\'' +
        ", bankNo='" + bankNo + '\'' +
        ", cardNoLength=" + cardNoLength +
        ", cardNo='" + cardNo + '\'' +
        ", cardSuffix='" + cardSuffix + '\'' +
        ", phoneNo='" + phoneNo + '\'' +
        ", bankCardId='" + bankCardId + '\'' +
        ", bankCode='" + bankCode + '\'' +
        ", realName='" + realName + '\'' +
        ", IDNo='" + IDNo + '\'' +
        ", province='" + province + '\'' +
        ", provinceNo='" + provinceNo + '\'' +
        ", city='" + city + '\'' +
        ", cityNo='" + cityNo + '\'' +
        ", branchName='" + branchName + '\'' +
        ", branchCode='" + branchCode + '\'' +
        ", smsCode='" + smsCode + '\'' +
        ", payPassword='" + payPassword + '\'' +
        ", billRef='" + billRef + '\'' +
        '}';
  }

  /**
   * Returns 0 because no field holds a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Used by the Android framework to rebuild instances from a Parcel; newArray lets arrays of this
   * type be unparcelled.
   */
  public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {
    public BankInfo createFromParcel(Parcel source) {
      return new BankInfo(source);
    }

    public BankInfo[] newArray(int size) {
      return new BankInfo[size];
    }
  };

}
