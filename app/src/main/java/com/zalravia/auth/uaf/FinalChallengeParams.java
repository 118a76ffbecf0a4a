/*
 * Plain mutable holder for the string parts of a final challenge.
 */
package com.zalravia.auth.uaf;

public class FinalChallengeParams {
	public String ServerChallenge ;
	public String ServerData;
	public String appID;
	public String channelBinding;
	public String facetID;
};
