package com.base.track;

public final class R {
}
