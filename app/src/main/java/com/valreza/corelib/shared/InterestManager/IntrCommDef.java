/*
 * Collects constants for interest-group handling in one place: separators and section markers for
 * stored group data, limits on how many groups and items may be kept, and the user-facing Korean
 * messages for errors, timeouts and status. The class holds no state and no logic.
 */
package com.valreza.corelib.shared.InterestManager;

/**
 * Every member is a public static final primitive or String set from a literal, so each is a
 * compile-time constant that the compiler copies into the classes using it; after changing a
 * value, recompile those classes or they keep the old one.
 */
public class IntrCommDef {

    /** 값 0 */
    public static final int   ZERO_VALUE     = 0;
    /** 기본 구분자 */
    public static final String SEPARATOR      = "|";
    /** 기본 구분자 길이 */
    public static final int   SEPARATOR_LEN  = 1;
    /** 공백을 의미하는 ASCII 값 */
    public static final int   SPACE_VALUE    = 32;
    /** 데이타가 없다는 의미 */
    public static final String NULL_DATA     = "";
    /** 숫자 0 */
    public static final int   ZERO_POS       = 0;

    public static final String CODE_HISTORY_GRPKEY    = "";
    public static final String CODE_HISTORY_GRPNAME    = "";
    public static final String HISTORY_GRP_STOCK = "";
    public static final String HISTORY_GRP_FUTURE     = "";
    public static final String HISTORY_GRP_OPTION     = "";
    public static final String HISTORY_GRP_ELW = "";
    /** 종목 총 개수 구분자 */
    public static final String ITEM_CNT  = "[ItemCnt]";
    /** 종목 정보 구분자 */
    public static final String ITEM_INFO       = "[Item]";
    /** 그룹 총 개수 구분자 */
    public static final String GRP_CNT    = "";
    /** 그룹 구분자 */
    public static final String GRP_INFO    = "";
    /** 관심그룹 등록시 관심 그룹 코드 */
    public static final int ITEM_CODE_TYPE          = 0;
    /** 관심그룹 등록시 메모 구분 코드 */
    public static final int MEMO_TYPE      = 1;
    /** 관심그룹 등록시 메모 기본값 */
    public static final String MEMO_VALUE      = "1";
    /** 관심그룹을 저장 할 수 있는 최대 갯수 400개 */
    public static final int MAX_INTR_GROUP_CNT_INTRG      = 400;
    /** 관심그룹을 저장 할 수 있는 최대 갯수 200개 */
    public static final int MAX_INTR_GROUP_CNT_QWAY      = 200;
    /** 관심그룹을 저장 할 수 있는 최대 갯수 100개 */
    public static final int MAX_INTR_GROUP_CNT_DIRECT      = 100;
    /** 관심그룹에 추가할 수 있는 최대 개수 100개 */
    public static final int MAX_INTR_ITEM_CNT              = 100;
    /** 종목명 길이 */
    public static final int ITEMNAME_LENGTH        = 41;
    public static final String NORMAL_CODE_REQ      = "91000";
    /**
     * Has the same text as ERR_INTR_GROUP_INDEX but is a separate constant, so editing one leaves
     * the other unchanged.
     */
    public static final String ERR_INTR_GROUP_NAME = "인텍스에 해당하는 관심그룹 정보가 없습니다";

    //관심종목 오류 메세지
    public static final String ERR_JUMINNO                = "주민등록번호 정보가 없습니다";
    public static final String ERR_USERID                 = "로그인 ID 정보가 없습니다";
    public static final String ERR_INTR_ITEM_MARKETGB    = "";
    public static final String ERR_INTR_GROUP_INDEX       = "인텍스에 해당하는 관심그룹 정보가 없습니다";
    public static final String ERR_INTR_GROUP_NAME_ADD    = "관심 종목 그룹을 입력해주세요";
    public static final String ERR_INTR_GROUP_REQ         = "";
    public static final String ERR_INTR_NO_ITEM_REQ       = "관심 종목조회 할 수 없습니다";
    public static final String ERR_INTR_GROUP_LIST_REQ    = "관심 그룹 목록을 조회할 수 없습니다";
    public static final String ERR_INTR_ITEM_REQ          = "";
    /**
     * The count of 100 is written into the text rather than taken from MAX_INTR_ITEM_CNT, so this
     * message must be edited by hand if that limit changes; the \n\n puts a blank line between the
     * two sentences.
     */
    public static final String ERR_MAX_ROW_MSG            = "1개의 관심그룹에는 최대 100개의 종목만 등록하실 수 있습니다.\n\n추가하시려면 이전 종목을 삭제하거나 또는 새 그룹으로 등록하여 주십시오.";
    /**
     * Pairs with MAX_INTR_GROUP_CNT_INTRG, as the next two messages pair with the QWAY and DIRECT
     * limits; each repeats its limit as a literal number that has to be kept in step with the
     * constant.
     */
    public static final String ERR_MAX_INTRGRPADD_INTRG   = "관심그룹은 최대 400개 그룹만 만드실 수 있습니다.\n\n더 이상 관심그룹을 추가하실 수 없습니다.";
    public static final String ERR_MAX_INTRGRPADD_QWAY    = "관심그룹은 최대 200개 그룹만 만드실 수 있습니다.\n\n더 이상 관심그룹을 추가하실 수 없습니다.";
    public static final String ERR_MAX_INTRGRPADD_DIRECT  = "관심그룹은 최대 100개 그룹만 만드실 수 있습니다.\n\n더 이상 관심그룹을 추가하실 수 없습니다.";
    public static final String ERR_INTR_GROUP_INFO        = "등록된 관심그룹  정보가 없습니다";
    public static final String ERR_INTR_ITEMNAME_LIST     = "종목명리스트 가 생성이 안되어 있습니다";
    public static final String ERR_INTR_MARKET_LIST       = "종목타입 리스트 가 생성이 안되어 있습니다";
    public static final String ERR_INTR_ITEM_CODE       = "관심그룹에 등록된 종목 정보가 없습니다";
    public static final String ERR_INTR_ITEMCODE_LIST     = "종목코드 리스트 가 생성이 안되어 있습니다";
    public static final String ERR_INTR_GROUP_KEYVALUE    = "관심그룹 키값이 잘못 입력되었습니다";
    /**
     * The ERR_HISTORY_ messages mirror the matching interest-group messages, with History in place
     * of the group term.
     */
    public static final String ERR_HISTORY_GROUP_KEYVALUE    = "History그룹 키값이 잘못 입력되었습니다";
    public static final String ERR_NO_GRPNAME    = "관심그룹 이름이 없습니다. 관심그룹 이름을 지정해 주십시요";
    public static final String ERR_DUPL_GRPNAME   = "동일한 관심그룹 이름으로는 등록하실 수 없습니다.";
    public static final String ERR_INTR_POSCHGROUNP       = "관심그룹  변경할 위치가  잘못 입력  되었습니다";
    public static final String ERR_INTR_ITEM_POSCH        = "종목  위치 변경할 위치가 잘못 입력되었습니다";
    /**
     * The DUP messages report a key that is already registered, and the NO messages report a key
     * that is absent.
     */
    public static final String ERR_INTR_DUP_GROUP_KEY     = "키값에 해당하는  관심그룹이  이미 등록 되어있습니다";
    public static final String ERR_HISTORY_DUP_GROUP_KEY     = "키값에 해당하는  History그룹이  이미 등록 되어있습니다";
    public static final String ERR_HISTORY_NO_GROUP_KEY     = "키값에 해당하는  History그룹 정보가 없습니다";
    public static final String ERR_INTR_NO_GROUP_KEY      = "키값에 해당하는  관심그룹 정보가 없습니다";
    /**
     * Shares its first sentence with ERR_INTR_FILE_LOAD, and the trailing space after the last
     * word is part of the value.
     */
    public static final String ERR_FILEIO_INSTANCE        = "관심종목 파일 읽기를 실패했습니다. FileIO Instance 생성 실패 ";
    public static final String ERR_INTR_FILE_WRITE        = "관심종목 파일 쓰기를 실패했습니다.";
    public static final String ERR_INTR_FILE_LOAD         = "관심종목 파일 읽기를 실패했습니다.";
    public static final String MSG_INTR_USER_FILE_LOAD    = "관심 User 파일 읽기  성공";
    /**
     * Each timeout message is named for a request code; the E9311 and E9341 texts differ only by
     * one space, and the E9312 and E9342 texts are identical, so only the constant name tells them
     * apart.
     */
    public static final String ERR_E0001_TIMEOUT_REQ      = "관심 종목등록/수정 요청 시간 초과";
    public static final String ERR_E9311_TIMEOUT_REQ      = "관심 등록 그룹  조회 요청 시간 초과";
    public static final String ERR_E9312_TIMEOUT_REQ      = "관심 종목  조회 요청 시간 초과";
    public static final String ERR_E9341_TIMEOUT_REQ     = "관심 등록그룹  조회 요청 시간 초과";
    public static final String ERR_E9342_TIMEOUT_REQ     = "관심 종목  조회 요청 시간 초과";
    public static final String ERR_E9343_TIMEOUT_REQ     = "CLIENT용머그클럽관심조회PUSH  조회 요청 시간 초과";

    public static final String ERR_INTRMNG_ENV_DEV      = "관심 종목 디폴트 종목은 편경후 저장 가능합니다";
    /**
     * Differs from INTR_INTEGRATION_GUBUN in letter case as well as in suffix; String.equals is
     * case-sensitive, so the two never match each other.
     */
    public static final String INTR_INTEGRATION_SUCCESS       = "_Interest.Integration_success";
    public static final String INTR_INTEGRATION_GUBUN       = "_interest.integration";
}
