/*
 * Static final string constants for certificate material, stored as text only. Any parsing into a
 * certificate object has to happen where the constants are used. RootCert is built by
 * concatenating string literals, so the whole expression is a single constant. Its chunks join
 * with no separators, so a caller receives one unbroken string with no line breaks or header
 * lines.
 */
package com.zalravia.auth.uaf;

public class AttestCert {
	public static final String base64Cert = "";
	public static final String pubCert = "";

	public static final String RootCert = 
		"MIIDqjCCApICAQEwDQYJKoZIhvcNAQELBQAwgZ4xCzAJBgNVBAYTAktSMSQwIgYD" + 
		"VQQKExtNSVJBRUFTU0VUIERBRVdPTy5DTy4sIExURC4xEzARBgNVBAsTCkNJU08g" + 
		"RGVwdC4xLDAqBgNVBAMTI01JUkFFQVNTRVQgREFFV09PLkNPLiwgTFRELiBST09U" + 
		"IENBMSYwJAYJKoZIhvcNAQkBFhdzZWN1cml0eUBtaXJhZWFzc2V0LmNvbTAeFw0x" + 
		"NzExMjQwNTM2NDRaFw0zNzExMTkwNTM2NDRaMIGWMQswCQYDVQQGEwJLUjEkMCIG" + 
		"A1UEChMbTUlSQUVBU1NFVCBEQUVXT08uQ08uLCBMVEQuMRMwEQYDVQQLEwpDSVNP" + 
		"IERlcHQuMSQwIgYDVQQDFBtNSVJBRUFTU0VUIERBRVdPTy4gW0RFVklDRV0xJjAk" + 
		"BgkqhkiG9w0BCQEWF3NlY3VyaXR5QG1pcmFlYXNzZXQuY29tMIIBIjANBgkqhkiG" + 
		"9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5F2cvoHETqXa3uWqEXklKAMcZ03bYaY6nm0G" + 
		"7cD1GQLSdYqIkGMX+KvooI54vclJsenDMKutFDfXD6j7FZWLGgiYbT68uMIVkuqa" + 
		"Qu0JmWUmQSHytniQJ/qD1n9AoMu1C40AsNrABqyPk3cfSZkyxctREC+vrqIYkmbV" + 
		"jbuqltUN5eMfgMpBNvnlnKxTGSCNI+HTRoyq/4XZmSv/7xLhBoELBrUaCAopqQya" + 
		"6yTnQKX23nskSx/dBrk+1lLU77XgJGtwPzbO9kPF5aDsaohl5MdnvoRZNvNSdBZC" + 
		"wJrLz47YcVyQylI5jVpjvTnbuhHYR0kjp8o9WP+27Odsr8kUAwIDAQABMA0GCSqG" + 
		"SIb3DQEBCwUAA4IBAQAIlffeYvTvLj4SsqRA5CXTthk1UVUJfGRL3cwsvVVCUl0C" + 
		"2eFnNOjXy3rD03DJE6UVklPe2CZCrudIbt3s80bDLlNYLrR7Yx2JcAbInY40eMQo" + 
		"8nRxS9A/0xFEI1SGwrdixs5ZS1OFrNu8hTi4GV/oqyHNYC7RdQSq+ppPE/K5Dlrj" + 
		"al8G+XVej9oFfQ7S9ZVQXBc3ZtDgVcdMI4fg78gk5PM7/YgJVaUfYyaNZbiav0q9" + 
		"ZPgp8kpVb+daDrHu3/5OGUQqYUVtQxKVjXBV6agjPA7D32/B6r1lkbaTDLX/3gwX" +  
		"X6d0MWKkVMbBEb1AKsGd/xrGCqkJ+1t3s5HCaKdm";
	
};
