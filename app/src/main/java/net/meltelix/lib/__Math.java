package net.meltelix.lib;

import java.security.SecureRandom;

/**
 * Math helpers.
 */
public class __Math{
	private static final SecureRandom __random=new SecureRandom();

	/* 随机数: a random number of at most _digits decimal digits (any non-negative int from 10 digits on) */
	public static int Random(int _digits){
		if(_digits<=0) return 0;
		if(_digits>=10) return __random.nextInt(Integer.MAX_VALUE);
		int __bound=1;
		for(int __i=0;__i<_digits;__i++) __bound*=10;
		return __random.nextInt(__bound);
	}
}
