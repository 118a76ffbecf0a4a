/*
 * Shared integer codes: job identifiers 0 to 5 name the work steps, 101 and 102 report a job's
 * outcome, and the two PROC values choose between normal progress and a required re-login.
 */
package com.valreza.corelib.baseintrf;

public interface JobInterface {

    public static final int JOB_SCREEN_LOAD=0;
    public static final int JOB_VERSION_CHECK=1;//	연결상 업무코드
    public static final int JOB_KEY_EXCHANGE=2;
    public static final int JOB_RECONNECT_LOGIN=3;
    public static final int JOB_MASTER_DATA=4;
    public static final int JOB_CODE_GUARD=5;//코드가드 조회

    public static final int JOB_SUCCESS = 101;
    public static final int JOB_FAIL=102;

    public static final int PROC_CONNECT_NOMAL = 0; //정상진행
    public static final int PROC_RECONNECT= 1; //재로그인 필요

    /**
     * 프로젝트 별 패키지명 SET.
     */
    public void setPackageName();

}
