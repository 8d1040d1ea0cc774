// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// A keyword-spotting result; no keyword spotting here, so it is never produced.
package com.alibaba.idst.nui;

public class KwsResult {
}
