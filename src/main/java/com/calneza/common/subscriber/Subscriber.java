/*
 * Holds one subscriber's login record: a numeric id, a key string, the account, the password and a
 * detail object of type T. Each setter returns the same instance, so calls can be chained.
 */
package com.calneza.common.subscriber;

import com.calneza.common.result.BaseResult;

public class Subscriber<T extends UserDetail> extends BaseResult {

  private static final long serialVersionUID = 3481189158629176316L;
  protected long uid;
  protected String unique;
  protected String account;
  protected String password;
  protected T details;

  /**
   * Leaves uid at 0 and the key and details null until their setters are called.
   */
  public Subscriber(String account, String password) {
    this.account = account;
    this.password = password;
  }

  /**
   * Goes through the setters, so an overridden setter also applies during construction.
   */
  public Subscriber(long uid, String account, String password) {
    this.setUid(uid);
    this.setAccount(account);
    this.setPassword(password);
  }

  public long getUid() {
    return uid;
  }

  public Subscriber<?> setUid(long uid) {
    this.uid = uid;
    return this;
  }

  /**
   * Reads and writes the field named unique.
   */
  public String getUkey() {
    return unique;
  }

  public Subscriber<?> setUkey(String unique) {
    this.unique = unique;
    return this;
  }

  public String getAccount() {
    return account;
  }

  public Subscriber<?> setAccount(String account) {
    this.account = account;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public Subscriber<?> setPassword(String password) {
    this.password = password;
    return this;
  }

  public T getDetails() {
    return details;
  }

  public Subscriber<?> setDetails(T details) {
    this.details = details;
    return this;
  }

}
