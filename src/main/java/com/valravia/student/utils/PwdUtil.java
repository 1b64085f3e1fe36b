/*
 * Checks a password in one pass. Length is tested first; then each char is checked to be a letter
 * or digit, its kinds are noted, and runs are tested at each inner position. The mix of kinds is
 * judged after the loop, and each failure prints its reason to standard output and returns false
 * at once.
 */
package com.valravia.student.utils;

/**
 * The password rule of the password reset screen.
 */
public class PwdUtil {

	/**
	 * Returns true only for a string of at least 8 letters or digits, with no run of three
	 * consecutive or three equal chars, and at least two of lowercase, uppercase and digit. Null
	 * counts as too short.
	 */
	public static boolean checkPwdValid(String passwd){
		boolean isValid=true;
		//长度不能小于八位
		if(passwd==null||passwd.length()<8){
			System.out.println("长度不够");
			return false;
		}
		boolean containLowerCase=false;
		boolean containUpperCase=false;
		boolean containNumber=false;
		for(int i=0;i<passwd.length();i++){
			// isLetterOrDigit accepts any Unicode letter or digit, such as CJK characters, not
			// only ASCII.
			char passwdChar=passwd.charAt(i);
			//不能含有特殊字符
			if(Character.isLetterOrDigit(passwdChar)==false){
				System.out.println("不能包含特殊字符");
				System.out.println(passwdChar);
				return false;
			}
			//是否包含大小写和数字
			if(containLowerCase==false){
				// Once a kind is found its flag is never reset, so each flag records whether any
				// char so far was of that kind.
				containLowerCase=Character.isLowerCase(passwdChar);
			}
			if(containUpperCase==false){
				containUpperCase=Character.isUpperCase(passwdChar);
			}
			if(containNumber==false){
				containNumber=Character.isDigit(passwdChar);
			}
			
			// Only positions with a neighbour on both sides are checked, so a run needs three
			// chars. For example "abc" has steps 1,1 and fails, "aaa" has steps 0,0 and fails,
			// "acb" passes.
			if(i!=0&&(i+1)<passwd.length()){
				//不能包含连续的字符
				char chr=passwd.charAt(i);
				// The step must be -1, 0 or +1 and the same on both sides, so descending runs like
				// "321" are rejected as well.
				if(Math.abs(chr-passwd.charAt(i-1))<=1&&passwd.charAt(i)-passwd.charAt(i-1)==passwd.charAt(i+1)-passwd.charAt(i)){
					System.out.println("不能包含连续字符");
					return false;
				}
			}
		}
		//是否包含大小写和数字中的两个
		if(containLowerCase&&containUpperCase||containLowerCase&&containNumber||containNumber&&containUpperCase){

		}
		else{
			// Reached when at most one kind appears. For example, "qwertyui" has only lower case
			// and fails here, while "qwertyu1" passes.
			isValid=false;
			System.out.println("没有包含数字、大写、小写中的两个");
			return false;
		}
		System.out.println("通过");
		return isValid;
	}
}
