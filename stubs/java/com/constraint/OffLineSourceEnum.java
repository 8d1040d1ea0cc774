// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Offline resource language; stored only, there are no offline resources here.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN
}
