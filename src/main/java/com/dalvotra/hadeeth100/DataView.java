/*
 * Holds one hadeeth's number, Arabic text and reference, English text and reference, and a
 * summary, all as strings. It implements Parcelable so that a list of entries can travel in intent
 * extras. Values come in through the constructor or the setters. The Parcel constructor and
 * writeToParcel must handle the six strings in the same order.
 */
package com.dalvotra.hadeeth100;

import android.os.Parcel;
import android.os.Parcelable;

public class DataView implements Parcelable {

    private String had_no;
    private String had_text;
    private String had_ref;
    private String en_text;
    private String en_ref;
    private String had_summary;

    /**
     * Package-private, so only code in this package builds entries this way; each argument is
     * stored as given, including null.
     */
    DataView(String number, String text, String ref, String enText, String enRef, String summary) {
        this.had_no = number;
        this.had_text = text;
        this.had_ref = ref;
        this.en_text = enText;
        this.en_ref = enRef;
        this.had_summary = summary;
    }

    public void setNo(String number) {
        this.had_no = number;
    }

    public void setText(String text) {
        this.had_text = text;
    }

    public void setRef(String ref) {
        this.had_ref = ref;
    }

    public void setEnText(String enText) {
        this.en_text = enText;
    }

    public void setEnRef(String enRef) {
        this.en_ref = enRef;
    }

    public String getNo() {
        return this.had_no;
    }

    public String getText() {
        return this.had_text;
    }

    public String getRef() {
        return this.had_ref;
    }

    public String getEnText() {
        return this.en_text;
    }

    public String getEnRef() {
        return this.en_ref;
    }

    public String getHadSummary() {
        return this.had_summary;
    }

    public void setHadSummary(String enDescription) {
        this.had_summary = enDescription;
    }

    /**
     * Reads in the same order writeToParcel writes, text before number; changing one order without
     * the other would move values into the wrong fields.
     */
    protected DataView(Parcel in) {
        had_text = in.readString();
        had_no = in.readString();
        had_ref = in.readString();
        en_text = in.readString();
        en_ref = in.readString();
        had_summary = in.readString();
    }

    /**
     * The Parcelable contract needs this to rebuild single instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<DataView> CREATOR = new Creator<DataView>() {
        @Override
        public DataView createFromParcel(Parcel in) {
            return new DataView(in);
        }

        @Override
        public DataView[] newArray(int size) {
            return new DataView[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.had_text);
        dest.writeString(this.had_no);
        dest.writeString(this.had_ref);
        dest.writeString(this.en_text);
        dest.writeString(this.en_ref);
        dest.writeString(this.had_summary);
    }
}
