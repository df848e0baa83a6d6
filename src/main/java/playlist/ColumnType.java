/*
 * Pairs each column type with the SQL type name that getSqlName returns.
 */
package playlist;

public enum ColumnType {
  INT("INTEGER"),
  FLOAT("REAL"),
  STRING("TEXT"),
  NONE("BLOB");

  private String sqlName;

  private ColumnType(String sqlName) {
    this.sqlName = sqlName;
  }

  public String getSqlName() {
    return sqlName;
  }
}
