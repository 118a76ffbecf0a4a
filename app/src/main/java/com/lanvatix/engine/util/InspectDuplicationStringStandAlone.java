/*
 * Each instance creates its own InspectDuplicationString and forwards inspect and flush to it,
 * returning inspect's result unchanged.
 */
package com.lanvatix.engine.util;

/******************************************************************************
 *
 * 설      명 : 중복 스트링을 검사하기 위한 헬퍼 클래스.
 *
 ******************************************************************************/
public class InspectDuplicationStringStandAlone {
    private InspectDuplicationString inspectDuplicationString = new InspectDuplicationString();

    public String inspect ( String to ) {
        return inspectDuplicationString.inspect(to);
    }
    public void flush () {
        inspectDuplicationString.flush();
    }
}
