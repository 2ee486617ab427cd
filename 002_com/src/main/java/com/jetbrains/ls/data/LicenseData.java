/*
 * Holds one license as a mutable bean: licensee and assignee details, a list of ProductData
 * entries, metadata, a hash, a grace period and several nullable Boolean flags. The full
 * constructor fills every field and also reads the static array kept by ProductDataProperties, so
 * that class is loaded before the constructor's body runs. ProductData's constructor can set that
 * array. clone makes a shallow copy through Object.clone, so the original and the copy share the
 * same products list and the same ProductData objects.
 */
package com.jetbrains.ls.data;

import com.intellij.ide.s.v;

import java.util.List;

public class LicenseData implements Cloneable {
  String licenseId;
  String licenseeName;
  String licenseeType;
  /**
   * The name of the assignee of this license.
   */
  String assigneeName;
  /**
   * The email address of the assignee of this license.
   */
  String assigneeEmail;
  String licenseRestriction;
  /**
   * A Boolean, so it has three states; null means the value was never given, which is not the same
   * as false.
   */
  Boolean checkConcurrentUse;
  /**
   * Contains all information about the licensed products.
   */
  List<ProductData> products;
  String metadata;
  String hash;
  /**
   * A primitive, so an instance built with the no-argument constructor starts at 0 rather than
   * null.
   */
  int gracePeriodDays;
  /**
   * Deprecated: use {@link #isAutoProlongated} instead.
   */
  @Deprecated
  Boolean autoProlongated;
  /**
   * Is it an auto-renewing subscription.
   */
  Boolean isAutoProlongated;
  /**
   * Is it a trial license.
   */
  Boolean isTrial;
  /**
   * Does it grant access to AI features.
   */
  Boolean isAiAllowed;

  /**
   * Leaves every reference field null and gracePeriodDays at 0, so the setters must fill the
   * instance.
   */
  public LicenseData() {
  }

  public LicenseData(String licenseId, String licenseeName, String licenseeType, String assigneeName, String assigneeEmail, String licenseRestriction,
      Boolean checkConcurrentUse, Boolean isAutoProlongated, List<ProductData> products, String hash, int gracePeriodDays, String metadata,
      Boolean isTrial, Boolean isAIAllowed) {
    // Only the null check at the end of the constructor uses this local. Its value depends on what
    // ProductDataProperties held at call time, for example an array set by an earlier ProductData
    // construction.
    String[] decodedStrings = ProductDataProperties.getDecodedStrings();
    this.licenseId = licenseId;
    this.licenseeName = licenseeName;
    this.licenseeType = licenseeType;
    this.assigneeName = assigneeName;
    this.assigneeEmail = assigneeEmail;
    this.licenseRestriction = licenseRestriction;
    this.checkConcurrentUse = checkConcurrentUse;
    // The current flag and the deprecated flag get the same value, so code that reads either field
    // sees the same answer.
    this.isAutoProlongated = isAutoProlongated;
    //noinspection deprecation
    this.autoProlongated = isAutoProlongated;
    this.products = products;
    this.metadata = metadata;
    this.hash = hash;
    this.gracePeriodDays = gracePeriodDays;
    this.isTrial = isTrial;
    this.isAiAllowed = isAIAllowed;
    // the shared array was read before the fields were set
    if (decodedStrings != null) {
      v.s(new v[3]);
    }
  }

  public String getLicenseId() {
    return licenseId;
  }

  public void setLicenseId(String licenseId) {
    this.licenseId = licenseId;
  }

  public String getLicenseeName() {
    return licenseeName;
  }

  public void setLicenseeName(String licenseeName) {
    this.licenseeName = licenseeName;
  }

  public String getLicenseeType() {
    return licenseeType;
  }

  public void setLicenseeType(String licenseeType) {
    this.licenseeType = licenseeType;
  }

  public String getAssigneeName() {
    return assigneeName;
  }

  public void setAssigneeName(String assigneeName) {
    this.assigneeName = assigneeName;
  }

  public String getAssigneeEmail() {
    return assigneeEmail;
  }

  public void setAssigneeEmail(String assigneeEmail) {
    this.assigneeEmail = assigneeEmail;
  }

  public String getLicenseRestriction() {
    return licenseRestriction;
  }

  public void setLicenseRestriction(String licenseRestriction) {
    this.licenseRestriction = licenseRestriction;
  }

  public Boolean getCheckConcurrentUse() {
    return checkConcurrentUse;
  }

  public void setCheckConcurrentUse(Boolean checkConcurrentUse) {
    this.checkConcurrentUse = checkConcurrentUse;
  }

  public List<ProductData> getProducts() {
    return products;
  }

  public void setProducts(List<ProductData> products) {
    this.products = products;
  }

  public String getMetadata() {
    return metadata;
  }

  public void setMetadata(String metadata) {
    this.metadata = metadata;
  }


  public String getHash() {
    return hash;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  public int getGracePeriodDays() {
    return gracePeriodDays;
  }

  public void setGracePeriodDays(int gracePeriodDays) {
    this.gracePeriodDays = gracePeriodDays;
  }

  /**
   * Reads only isAutoProlongated; no getter here returns the deprecated field.
   */
  public Boolean getAutoProlongated() {
    return isAutoProlongated;
  }

  /**
   * Keeps both the current and the deprecated field in step, as the full constructor does.
   */
  public void setAutoProlongated(Boolean autoProlongated) {
    isAutoProlongated = autoProlongated;
    //noinspection deprecation
    this.autoProlongated = autoProlongated;
  }

  public Boolean getTrial() {
    return isTrial;
  }

  public void setTrial(Boolean trial) {
    isTrial = trial;
  }

  public Boolean getAiAllowed() {
    return isAiAllowed;
  }

  public void setAiAllowed(Boolean aiAllowed) {
    isAiAllowed = aiAllowed;
  }

  /**
   * Used only as the message of the AssertionError thrown by clone.
   */
  private static final String cloneErrorMessage;

  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // the message is stored masked with a repeating seven-value key
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 13;
          break;
        case 4:
          key = 118;
          break;
        case 5:
          key = 95;
          break;
        default:
          key = 121;
          break;
      }
      chars[index] = (char)(chars[index] ^ (1 ^ key));
      index++;
    }
    while (index < chars.length);
    // intern returns the canonical pooled instance of the unmasked text.
    cloneErrorMessage = new String(chars).intern();
  }

  /**
   * The copy shares the products list and its ProductData objects, so a change made through one
   * object shows in the other.
   */
  @Override
  public LicenseData clone() {
    try {
      return (LicenseData)super.clone();
    }
    catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so Object.clone is not expected to throw here; if it does,
      // the error is rethrown unchecked with the original as its cause.
      throw new AssertionError(cloneErrorMessage, e);
    }
  }
}
