package com.lansalin.mictester;

import anywheresoftware.b4a.BA;

public class common {
public static anywheresoftware.b4a.keywords.Common __c = null;
public static String  _process_globals() throws Exception{
return "";
}
// Index where pattern first starts in buffer[start..end), or -1
public static int  _comparebytes(BA _ba,byte[] _buffer,byte[] _pattern,int _start,int _end) throws Exception{
int _limit = Math.min(_end, _buffer.length) - _pattern.length;
for (int _i = Math.max(_start, 0); _i <= _limit; _i++) {
int _j = 0;
while (_j < _pattern.length && _buffer[_i + _j] == _pattern[_j]) {
_j++;
}
if (_j == _pattern.length) {
return _i;
}
}
return -1;
}
// Axis label: ndec decimals, fewer if needed to keep within nmax digits; with _kunits,
// values of more than nmax integer digits are divided by 1000 (up to 3 times) and get k, M or G
public static String  _getstringfromnumber(BA _ba,boolean _kunits,float _value,int _ndec,int _nmax) throws Exception{
if (Float.isNaN(_value) || Float.isInfinite(_value)) {
return String.valueOf(_value);
}
java.math.BigDecimal _v = new java.math.BigDecimal(Float.toString(_value));
String _suffix = "";
int _d = _v.setScale(0, java.math.RoundingMode.HALF_UP).abs().toPlainString().length();
for (int _i = 0; _kunits && _i < 3 && _d > _nmax; _i++) {
_v = _v.movePointLeft(3);
_suffix = "kMG".substring(_i, _i + 1);
_d = _v.setScale(0, java.math.RoundingMode.HALF_UP).abs().toPlainString().length();
}
_v = _v.setScale(Math.max(0, Math.min(_ndec, _nmax - _d)), java.math.RoundingMode.HALF_UP);
return _v.toPlainString() + _suffix;
}
// "1.500" -> "1.5", "2.000" -> "2"; text without a decimal point is returned as it is
public static String  _skiplastzeros(BA _ba,String _text) throws Exception{
if (_text.indexOf('.') < 0) {
return _text;
}
int _n = _text.length();
while (_n > 0 && _text.charAt(_n - 1) == '0') {
_n--;
}
if (_n > 0 && _text.charAt(_n - 1) == '.') {
_n--;
}
return _text.substring(0, _n);
}
}
