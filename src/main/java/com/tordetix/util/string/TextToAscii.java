/*
 * Replaces characters through two parallel tables, leaving every other character as it is. The
 * constructor refuses to build an instance unless both tables have the same length, and translate
 * relies on that to index the replacement table. Each input character is looked up in the first
 * table, and on a match the replacement at the same index is written to the output.
 */
package com.tordetix.util.string;

import com.tordetix.util.exception.DCTAUtilException;

/**
 * 
 * Clase para convertir caracteres especiales de UTF8 a ASCII.
 *
 */
public class TextToAscii
{
	
	/**
	 * The character at index x here is replaced by the character at index x of charASCII, so the
	 * two strings must be edited together.
	 */
	private final String charUTF8 = "\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da\u00e0\u00e8\u00ec\u00f2\u00f9\u00c0\u00c8\u00cc\u00d2\u00d9\u00e4\u00eb\u00ef\u00f6\u00fc\u00c4\u00cb\u00cf\u00d6\u00dc\u00e2\u00ea\u00ee\u00f4\u00fb\u00c2\u00ca\u00ce\u00d4\u00db\u00f1\u00d1\u00e7\u00c7 &%|@$\u00b7\u00ac`\u00b4^\"\u00ba\u00aa'~*\u00a8";
	private final String charASCII = "aeiouAEIOUaeiouAEIOUaeiouAEIOUaeiouAEIOUnNcC y                ";
	
	public TextToAscii() throws DCTAUtilException
	{
		if( charUTF8.length() != charASCII.length() )
			throw new DCTAUtilException("La configuración de caracteres no es correcta [utf8-ascii].");
		
	}
	
	
	/**
	 * Null and empty input both return null. Otherwise each character is scanned against the whole
	 * table, so the cost is input length times table length.
	 */
	public String translate(String strUTF8)  throws DCTAUtilException
	{
		char[] buff = null;
		char[] replaceChar = null; 

		String translateStr = null;
		
		
		try {
			
			if(strUTF8 != null) {

				int len = charUTF8.length();
				int lenOri = strUTF8.length();
				
				replaceChar = charASCII.toCharArray();

				if(lenOri > 0) {
					
					buff = new char[lenOri];
				
					int i = -1;
					while( ++i < lenOri ){
						
						char charOri = strUTF8.charAt(i);
						
						int x = -1;
						// On every miss the original character is written and on a hit the
						// replacement is written and the scan stops, so a character absent from
						// the table ends up unchanged.
						while( ++x < len ) {
							char c1 = charUTF8.charAt(x);
							
							if( c1 == charOri ) {
								
								buff[i] = replaceChar[x];
								break;
								
							} else {

								buff[i] = charOri;

							}
							
						}
											
						
					}
					translateStr = new String(buff);
					
					if(strUTF8.length() != translateStr.length())
						throw new DCTAUtilException("Error de la utiler{ia, el string resultante no coincide en tama\u00f1o,");

				}

				
			}
			
			return translateStr;

		}catch(Exception ex){
			
			
			// A DCTAUtilException is rethrown as is, and anything else is wrapped in one, so
			// callers see a single exception type.
			if(ex instanceof DCTAUtilException) 
				throw ex;
			else
				throw new DCTAUtilException("Error al convertir de ASCII.", ex);
		}
	}
	
	
	/**
	 * Prints a sample string before and after translation, for a manual check.
	 */
	public static void main(String[] args) throws DCTAUtilException
	{
		
		TextToAscii t = new TextToAscii();
		
		String str= "%&Alarc\u00f3n O'Lear\u00ed{{[U*O[[I^^ ser\u00eda cig\u00fbe\u00f1a \u00d1embotaby A^^~_:;[[L*\u00a8P]]\u00a1\u00a1``}}}]]``}}]] +\u00b4p{\u00f1l-.,[\u00d1]\u00a1?=)(/&%`~\u00ba";
		System.out.println(str);
		System.out.println(t.translate(str));
	}
	
	
}
