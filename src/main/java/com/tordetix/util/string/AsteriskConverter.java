/*
 * Masks the last characters of a string with asterisks, keeping the leading part visible.
 */
package com.tordetix.util.string;

public class AsteriskConverter {
	
	private Integer cant = 3;

	/**
	 * A null text or count gives "-". "123456" with 3 gives "123***". Text no longer than the
	 * count is fully masked: "ab" with 3 gives "**".
	 */
	public String generate(String t, Integer cant)
	{
		
		// The given count overwrites the field on each call, so the default 3 is never used.
		this.cant = cant;
		
		String s = "-";
		
		if (t != null && this.cant != null) {

			if (t.length() > this.cant) {
				
				s = t.substring(0, t.length() - this.cant) + completeAsterisk(this.cant);
				
			} else {
				
				s = completeAsterisk(t.length());
			}
			
			
		}
		
		return s;
		
	}
	
	private String completeAsterisk(Integer c) {
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < c; i++) {
			
			sb.append("*");
		}
		
		return sb.toString();
		
	}

}
