// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Where evaluation runs; stored only, the stand-in always scores locally.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD
}
