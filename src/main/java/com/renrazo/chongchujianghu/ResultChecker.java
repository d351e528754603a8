/*
 * Checks the signature on a payment result string: the constructor keeps the raw text, and
 * checkSign cuts out the signed part and the base64 sign, verifies them with SHA1withRSA against
 * the built-in public key, and answers one of the two RESULT_CHECK_SIGN constants.
 */
package com.renrazo.chongchujianghu;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class ResultChecker {
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	// 支付服务的RSA公钥
	static final String RSA_PUBLIC = "YOUR_RSA_PUBLIC_KEY";

	String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	// result={...&sign_type="RSA"&sign="..."}: 验证sign_type之前的内容的签名
	int checkSign() {
		try {
			// For result={a=1&sign_type="RSA"&sign="xyz"}, the offsets 8 and 7 skip the markers
			// result={ and &sign=", so result is a=1&sign_type="RSA"&sign="xyz", content is a=1
			// and sign is xyz.
			String result = mContent.substring(mContent.indexOf("result={") + 8, mContent.lastIndexOf("}"));
			String content = result.substring(0, result.indexOf("&sign_type="));
			String sign = result.substring(result.indexOf("&sign=\"") + 7, result.lastIndexOf("\""));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC, Base64.DEFAULT))));
			signature.update(content.getBytes("utf-8"));
			if (signature.verify(Base64.decode(sign, Base64.DEFAULT)))
				return RESULT_CHECK_SIGN_SUCCEED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A missing marker, a bad key or bad base64 throws and ends here, so broken input and a
		// wrong signature give the same answer.
		return RESULT_CHECK_SIGN_FAILED;
	}
}
