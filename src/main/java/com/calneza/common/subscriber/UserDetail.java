/*
 * Empty base type for the detail object a Subscriber carries.
 */
package com.calneza.common.subscriber;

import com.calneza.common.result.BaseResult;

public class UserDetail extends BaseResult {
  private static final long serialVersionUID = -6910192435201148242L;

}
