package io.keyss.view_record;

final public class R {

    private R() {
    }

}
