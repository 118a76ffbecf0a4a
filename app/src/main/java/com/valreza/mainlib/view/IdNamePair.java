package com.valreza.mainlib.view;

// 아이디와 이름으로 구성된 한쌍을 정의한 클래스
class IdNamePair {

	// 아이디
	private final int id;

	// 이름
	private final String name;

	// 생성자
	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}

	// 취득자들
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
