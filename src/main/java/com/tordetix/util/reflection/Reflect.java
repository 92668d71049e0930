package com.tordetix.util.reflection;

import com.tordetix.util.exception.DCTAUtilException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Esta Clase se utiliza para la creación de instancias en base a clases
 * exteriores. Recomendación se necesita verificar o utilizar los TRY CATCH para
 * la ejecución segura.
 */
public class Reflect {

    /**
     * Instancia un objeto perteneciente a la clase que se indica. Creado a base
     * del método Class.forName, se carga una clase perteneciente a cualquiera de
     * los paquetes del environment en el que maneje.
     *
     *
     * @param clazz El nombre de la clase. Requerido con el paquete especifico
     * que contiene la clase.
     * @return Devuelve un objeto perteneciente a esa clase.
     * @throws com.tordetix.util.exception.DCTAUtilException
     */
    public Object instantiateClass(String clazz) throws DCTAUtilException {

        Object obj;

        try {

            // Needs the fully qualified name. forName also initializes the class, running its
            // static initializers.
            Class c = Class.forName(clazz);

            // To create an instance
            obj = c.newInstance();

        } catch (Exception ex) {
            // Wraps any failure, keeping the cause. This covers an unknown class, no accessible
            // no-argument constructor, or a constructor that throws.
            throw new DCTAUtilException("No se pudo instanciar la clase [" + clazz + "] sin parámetros.", ex);
        }

        return obj;

    }

    /**
     * Instancia un objeto perteneciente a la clase que se indica. Los parametos
     * son de acuerdo a la clase a ser instanciada. Se utiliza Reflection.
     *
     * @param clazz El nombre de la clase. Requerido con el paquete especifico
     * que contiene la clase.
     * @param typeClass los tipos de clases que se utilizaran para los
     * parametros del constructor a utilizar.
     * @param values los valores que se pasaran al cosntructor.
     * @return Devuelve un objeto perteneciente a esa clase instanciada.
     * @throws com.tordetix.util.exception.DCTAUtilException
     */
    public Object instantiateClass(String clazz, Class[] typeClass, Object[] values) throws DCTAUtilException {

        // getConstructor matches only public constructors whose parameter types equal typeClass
        // exactly, so int.class and Integer.class are not interchangeable.
        try {

            Object o = null;
            Constructor constr = null;

            Class c = Class.forName(clazz);

            // The arity comes from typeClass alone. values needs at least that many entries, and
            // any extra are ignored. An empty typeClass reaches default, so no-argument
            // construction goes through the other overload.
            switch (typeClass.length) {
                case 1:
                    constr = c.getConstructor(typeClass[0]);
                    o = constr.newInstance(values[0]);
                    break;
                case 2:
                    constr = c.getConstructor(typeClass[0], typeClass[1]);
                    o = constr.newInstance(values[0], values[1]);
                    break;
                case 3:
                    constr = c.getConstructor(typeClass[0], typeClass[1], typeClass[2]);
                    o = constr.newInstance(values[0], values[1], values[2]);
                    break;
                case 4:
                    constr = c.getConstructor(typeClass[0], typeClass[1], typeClass[2], typeClass[3]);
                    o = constr.newInstance(values[0], values[1], values[2], values[3]);
                    break;
                case 5:
                    constr = c.getConstructor(typeClass[0], typeClass[1], typeClass[2], typeClass[3], typeClass[4]);
                    o = constr.newInstance(values[0], values[1], values[2], values[3], values[4]);
                    break;
                case 6:
                    constr = c.getConstructor(typeClass[0], typeClass[1], typeClass[2], typeClass[3], typeClass[4], typeClass[5]);
                    o = constr.newInstance(values[0], values[1], values[2], values[3], values[4], values[5]);
                    break;
                case 7:
                    constr = c.getConstructor(typeClass[0], typeClass[1], typeClass[2], typeClass[3], typeClass[4], typeClass[5], typeClass[6]);
                    o = constr.newInstance(values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
                    break;
                default:
                    // Thrown inside the try, so the catch below wraps it again, and this message
                    // arrives as the cause.
                    throw new DCTAUtilException("La cantidad de parámetros no es soportado para crear la clase (máximo 7).");
            }

            return o;
        } catch (Exception ex) {
            throw new DCTAUtilException("No se pudo instanciar la clase  [" + clazz + "] con parámetros.", ex);
        }

    }

    /**
     *
     * Invoca un método en un objeto con los argumentos requeridos (máximo 7).
     *
     * @param o
     * @param methodName
     * @param typesClass
     * @param values
     * @return
     *
     */
    public Object invokeMethod(Object o, String methodName, Class[] typesClass, Object[] values) throws DCTAUtilException {

        try {
            Object objReturn = null;
            Method m = null;

            // The lookup uses the runtime class of o, which must be non-null. Only public methods
            // are found, inherited ones included, with exact parameter types.
            switch (typesClass.length) {
                case 0:
                    m = o.getClass().getMethod(methodName);
                    objReturn = m.invoke(o);
                    break;
                case 1:
                    m = o.getClass().getMethod(methodName, typesClass[0]);
                    // Primitive results come back boxed, and a void method returns null.
                    objReturn = m.invoke(o, values[0]);
                    break;
                case 2:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1]);
                    objReturn = m.invoke(o, values[0], values[1]);
                    break;
                case 3:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1], typesClass[2]);
                    objReturn = m.invoke(o, values[0], values[1], values[2]);
                    break;
                case 4:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1], typesClass[2], typesClass[3]);
                    objReturn = m.invoke(o, values[0], values[1], values[2], values[3]);
                    break;
                case 5:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1], typesClass[2], typesClass[3], typesClass[4]);
                    objReturn = m.invoke(o, values[0], values[1], values[2], values[3], values[4]);
                    break;
                case 6:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1], typesClass[2], typesClass[3], typesClass[4], typesClass[5]);
                    objReturn = m.invoke(o, values[0], values[1], values[2], values[3], values[4], values[5]);
                    break;
                case 7:
                    m = o.getClass().getMethod(methodName, typesClass[0], typesClass[1], typesClass[2], typesClass[3], typesClass[4], typesClass[5], typesClass[6]);
                    objReturn = m.invoke(o, values[0], values[1], values[2], values[3], values[4], values[5], values[6]);
                    break;
                default:
                    throw new DCTAUtilException("La cantidad de parámetros para ejecutar el método no es soportado (máximo 7).");
            }

            return objReturn;
        } catch (Exception ex) {
            // An exception thrown by the invoked method arrives as InvocationTargetException, so
            // its own exception is one cause deeper.
            throw new DCTAUtilException("No se pudo invocar el método [" + methodName + "].", ex);
        }

    }

    /**
     * Ejemplo puntual de uso.
     *
     * @param args
     */
    public static void main(String[] args) throws DCTAUtilException {

        Reflect r = new Reflect();
        // Uses the no-argument overload and discards the result. The class must be on the
        // classpath, or DCTAUtilException is thrown.
        r.instantiateClass("com.tordetix.nti.ejb.adapters.rcdocumenta.RCDocumentaCallable");
    }

}
