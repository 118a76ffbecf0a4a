package com.valreza.mainlib.review.view.data

data class ReviewPopup(
    val button: List<ReviewButton> = listOf(),  // 리뷰버튼 정보
    val closeFunc: ReviewButtonFuncType = ReviewButtonFuncType.NONE,  // 리뷰팝업 닫기 타입
    val contents: String = "",  // 리뷰팝업 내용
    val gaPrefix: String = "",  // GA태깅 prefix
    val isSendGA: Boolean = false,  // GA전송 유무
    val no: Int = 0,  // 팝업번호
    val title: String = "", // 리뷰팝업명
)
