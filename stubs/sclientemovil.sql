-- Stand-in for the central server's table cartera and function sclientemovil, not part of this
-- project: columns 1-16 and 24-26 are what DescargarCartera stores, 17-23 the sucursal and filler.
create table cartera (
    clienteid int, prestamoid int, clave text, nombre text, noprestamo text,
    capital numeric, interes numeric, moratorio numeric, iva numeric, gtocobranza numeric,
    total numeric, abono numeric, deposito numeric, foliomovil int, esquema text, usuarioid text,
    sucursal text, relleno18 text, relleno19 text, relleno20 text, relleno21 text, relleno22 text, relleno23 text,
    diasatraso int, fechavencimiento date, domicilio text);
create function sclientemovil(usuario text, sucursal text) returns setof cartera as
    'select * from cartera where usuarioid = $1 and cartera.sucursal = $2' language sql stable;
