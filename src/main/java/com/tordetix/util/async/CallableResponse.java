package com.tordetix.util.async;

import java.util.List;

/**
 * Esta clase toma todos los posibles resultados que puede retornar un método de uso externo de dicha clase.
 *
 * @param <T> Tipo de objeto que regresará el llamado al método externo.
 */
public class CallableResponse<T> {

	private final StatusResponse status;
	private final List<T> referenceList;
	private final long usedTime;

	/**
	 * The list is kept as given, so later changes made through the caller's reference show up here
	 * and in toString.
	 */
	public CallableResponse(StatusResponse status, List<T> referenceList, long usedTime) {
		this.status = status;
		this.referenceList = referenceList;
		this.usedTime = usedTime;
	}

	public StatusResponse getStatus() {
		return status;
	}

	public List<T> getReferenceList() {
		return referenceList;
	}

	public long getUsedTime() {
		return usedTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("> > > > > \n");
		sb.append("\t RESPUESTA HILO ASYNC/SYNC: \n");
		sb.append("\t - Tiempo utilizado: ").append(usedTime).append(" mseg.\n");
		sb.append("\t - Cantidad Referencia: ").append((referenceList != null ? referenceList.size() : "null")).append("\n");
		sb.append("\t\t - Tipo Referencia: ");
		// Only the first element's type is shown. An empty list prints null, the same as a null
		// list.
		sb.append((referenceList != null && referenceList.size() > 0 ? referenceList.get(0).getClass().getCanonicalName() : "null")).append("\n");
		sb.append("\t - Tipo Respuesta: ");
		sb.append(status);
		sb.append(" < < < < <");
		return sb.toString();
	}
}
