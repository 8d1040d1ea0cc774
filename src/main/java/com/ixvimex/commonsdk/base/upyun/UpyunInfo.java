package com.ixvimex.commonsdk.base.upyun;

/**
 * The answer of serve/upyun/sign.json; the upload reads none of its fields.
 */
public class UpyunInfo {
}
