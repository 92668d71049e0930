/*
 * Normalizes phone numbers to begin with 595: a number already starting with it is kept, otherwise
 * its first character is replaced by 595.
 */
package com.tordetix.util.string;

public class PhoneNumberConverter
{
    
    public String phoneNumerFormatter (String originNumber){
     String formatNumber = null;
     String suffix = null;

     if (originNumber == null){
         return null;
     }
     
     // An empty string, like null, yields null.
     if ( originNumber.length() <= 0){
         return null;
     }
     
     // Holds up to the first three characters, so inputs shorter than three still compare safely.
     suffix = originNumber.substring(0, Math.min(3, originNumber.length()));
     
     if(suffix.equals("595"))
     {
       formatNumber = originNumber;  
     }
     else
     {
       // Drops one leading character: "0981356985" becomes "595981356985", and "5" becomes "595".
       formatNumber = "595" + originNumber.substring(1, originNumber.length());
     } 
     
     return formatNumber; 
    } 

    // Metodo MAIN para realizar pruebas

    public static void main(String[] args) {
           
        // The first call's result is discarded; only the empty-input result, null, is printed,
        // next to a random number.
        PhoneNumberConverter phNumber = new PhoneNumberConverter();
        phNumber.phoneNumerFormatter ("0981356985");
        
        //Pruebas con datos de phone number

        String phoneWithoutZero = phNumber.phoneNumerFormatter("");
        
        
        System.out.println("Con cero :" + (int) (10000  * Math.random()) + "\n" + "sin cero: " + phoneWithoutZero);
    }
}
