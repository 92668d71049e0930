package com.tordetix.util.random;

import java.util.Iterator;
import java.util.Random;
import java.util.stream.IntStream;

/**
 * Esta Clase contiene los métodos necesarios para crear valores randomicos.
 */
public class RandomCreator {

    /**
     * Creacion de valores randomicos personalizados dentro de un rango.
     *
     * @param quantity Cantidad de valores random que se requieren
     * generar.
     * @param iniValue El primer valor del rango (incluido). Debe ser menor a
     * endValue.
     * @param endValue El limite superior del rango (excluido). Debe ser mayor a
     * iniValue.
     * @return Devuelve una matriz de numero randomicos de tipo INT generados.
     */
    public int[] createRandom(int quantity, int iniValue, int endValue) {

        // Control de parametros
        if (quantity <= 0) {
            // Only quantity is checked here. Random.ints itself throws IllegalArgumentException
            // when iniValue is not below endValue.
            throw new IllegalArgumentException("El argumento quantity debe ser mayor cero.");
        }

        // Matriz de enteros como referencia
        int[] intRandom = new int[quantity];

        Random random = new Random();
        // Values fall in [iniValue, endValue). For example, (10, 11, 30) yields ten ints from 11
        // to 29.
        IntStream intStream = random.ints(quantity, iniValue, endValue);
        Iterator<Integer> iterator = intStream.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            // count is incremented first, so the index count - 1 runs from 0 to quantity - 1.
            count++;
            intRandom[count - 1] = iterator.next();
        }
        return intRandom;

    }

    /**
     * Se crean n numero de randoms no validando si son o no repetidos. Los
     * bloques se van pegando.
     *
     * @param quantity cantidad de digitos random requeridos.
     * @return Un String completo de randoms
     */
    public String createOneRandom(int quantity) {

        StringBuilder oneRandom = new StringBuilder();
        // Each value is a single digit, so the result has exactly quantity characters, leading
        // zeros included. For example, 20 gives a 20-character string.
        int[] arrDigits = this.createRandom(quantity, 0, 10);
        for (int i = 0; i < arrDigits.length; i++) {
            oneRandom.append(arrDigits[i]);
        }

        return oneRandom.toString();

    }

    public static void main(String[] args) {

        RandomCreator r = new RandomCreator();
        int[] r1 = r.createRandom(5, 0, 9);
        for (int i = 0; i < r1.length; i++) {
            System.out.println(r1[i]);
        }

        System.out.println("");

        int[] r2 = r.createRandom(10, 11, 30);
        for (int i = 0; i < r2.length; i++) {
            System.out.println(r2[i]);
        }

        String oneRandom1 = r.createOneRandom(20);
        System.out.println("Un Número Random: " + oneRandom1);
        
        String oneRandom2 = r.createOneRandom(20);
        System.out.println("Un Número Random: " + oneRandom2);
    }

}
