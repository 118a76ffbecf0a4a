package com.valreza.mainlib.review.view.data

// 리뷰버튼 동작: 앱 평가, 게시판 URL, 다음 팝업, 닫기
enum class ReviewButtonFuncType {
    REVIEW,
    BOARD,
    NEXT,
    NONE,
}
