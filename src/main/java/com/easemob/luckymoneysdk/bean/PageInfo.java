/*
 * Carries paging values (offset, length and total) between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor use the same int order, which must stay in step.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
  /**
   * All three ints start at 0, because the no-argument constructor sets nothing.
   */
  public int offset; // 偏移量
  public int length;
  public int total;


  @Override
  public String toString() {
    return "MoneyRecordInfo{" +
        ", offset=" + offset +
        ", length=" + length +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.offset);
    dest.writeInt(this.length);
    dest.writeInt(this.total);
  }

  public PageInfo() {
  }

  /**
   * Reads the ints back in the order offset, length, total, matching writeToParcel.
   */
  protected PageInfo(Parcel in) {
    this.offset = in.readInt();
    this.length = in.readInt();
    this.total = in.readInt();
  }

  public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
    @Override
    public PageInfo createFromParcel(Parcel source) {return new PageInfo(source);}

    @Override
    public PageInfo[] newArray(int size) {return new PageInfo[size];}
  };
}
