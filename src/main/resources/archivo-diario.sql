-- Tablas de las que GenerateArchiveSimple lee los cinco archivos CSV del día.

CREATE TABLE saldoprocard (
    billto              VARCHAR(20) NOT NULL,
    cliente             VARCHAR(100),
    limite_credito      NUMERIC(18, 0),
    deuda_total         NUMERIC(18, 0),
    saldo_disponible    NUMERIC(18, 0),
    fecha_ultimo_pago   DATE
);

CREATE TABLE saldomora (
    billto              VARCHAR(20) NOT NULL,
    cliente             VARCHAR(100),
    numero_contacto     VARCHAR(30),
    limite_credito      NUMERIC(18, 0),
    deuda_total         NUMERIC(18, 0),
    saldo_en_mora       NUMERIC(18, 0),
    dias_mora           INTEGER,
    factura_ultimo_pago VARCHAR(30),
    importe_ultimo_pago NUMERIC(18, 0),
    otro                VARCHAR(100)
);

CREATE TABLE datosinactivos (
    billto              VARCHAR(20) NOT NULL,
    nombre_apellido     VARCHAR(100)
);

CREATE TABLE pagodia (
    billto              VARCHAR(20) NOT NULL,
    nombre_apellido     VARCHAR(100),
    monto               NUMERIC(18, 0),
    fecha_pago          DATE
);

CREATE TABLE pagoasesoria (
    billto              VARCHAR(20) NOT NULL,
    fecha_movimiento    DATE,
    monto               NUMERIC(18, 0),
    gestora             VARCHAR(100)
);
