/*
 * Registration result type with no members beyond those of ResponseResult.
 */
package com.dalberen.renlian.model;

public class RegResult extends ResponseResult {
}
