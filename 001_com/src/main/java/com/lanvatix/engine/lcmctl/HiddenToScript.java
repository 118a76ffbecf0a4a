package com.lanvatix.engine.lcmctl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 스크립트에 등록하지 않을 메서드 표시 (LCControlFactory.registerMethods가 건너뛴다) */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HiddenToScript {
}
