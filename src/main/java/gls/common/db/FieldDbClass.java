package gls.common.db;

/**
 * This class represents a field of a database table or view and provides
 * all available information to it.
 */
public class FieldDbClass {
    final String FieldDbClass_ID = 
                 "$Id: FieldDbClass.java 1741 2010-10-22 10:55:12Z user0002 $";


    /** The field name */
    private String strField;
    /** The SQL-type (java.sql.Types) */
    private int iDataType = 0;
    /** The SQL-typename */
    private String strDataTypeName = "";
    /** The size of the column, its length */
    private int iColSize = 0;
    /** The amount of digits */
    private int iDigits = 0;
    /** The fields nullable option */
    private boolean bIsNullable = false;
    /** Default value */
    private String strDefValue = "";

    /** Creates a new instance of FieldDbClass
     * @param strFieldName String name of the field
     */
    public FieldDbClass(String strFieldName) {
        // Only the name is set. The other attributes keep their defaults (type 0, empty strings,
        // size 0, digits 0, not nullable) until the setters run.
        strField = strFieldName;
        
    }
    
    /**
     * This method returns the field name
     * @return String field name
     */ 
    @Override
    public String toString() {
        // Returns the bare name, which is null if the constructor got null.
        return strField;
    }
    
    /**
     * @param iDataType java.sql.Types of this field
     */
    public void setDataType(int iDataType) {
        this.iDataType = iDataType;
    }
    
    /**
     * @return java.sql.Types of this field
     */
    public int getDataType() {
        return iDataType;
    }
    
    /**
     * @param strDataTypeName SQL data type name
     */
    public void setDataTypeName(String strDataTypeName) {
        this.strDataTypeName = strDataTypeName;
    }
    
    /**
     * @return SQL data type name
     */
    public String getDataTypeName() {
        return strDataTypeName;
    }
    
    /**
     * @param strDefValue default value of this field
     */
    public void setDefValue(String strDefValue) {
        this.strDefValue = strDefValue;
    }
    
    /**
     * @return default value of this field
     */
    public String getDefValue() {
        return strDefValue;
    }
    
    /**
     * @param iColSize the column size
     */
    public void setColSize(int iColSize) {
        this.iColSize = iColSize;
    }
  
    /**
     * @return the column size
     */
    public int getColSize() {
        return iColSize;
    }
    
    /**
     * @param iDigits amount of digits
     */
    public void setDigits(int iDigits) {
        this.iDigits = iDigits;
    }
    
    /**
     * @return amount of digits
     */
    public int getDigits() {
        return iDigits;
    }
    
    /**
     * @param bIsNullable the nullable flag to set
     */
    public void setIsNullable(boolean bIsNullable) {
        this.bIsNullable = bIsNullable;
    }
    
    /**
     * @return nullable value
     */
    public boolean getIsNullable() {
        return bIsNullable;
    }

    
    /**
     * Two {@link FieldDbClass}-objects are equal if their name, data-type,
     * data-type-name, default value, is-nullable flag, their size, and their
     * digits are equal.
     * 
     * @param obj object ot compare with for equality
     * @return whether this and the passed object are equal or not
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses and rejects null.
        if (!(obj instanceof FieldDbClass)) {
            return false;
        }
        FieldDbClass other = (FieldDbClass) obj;
        if (other == null) {
            return false;
        }
        
        // check field name
        boolean bFieldEqual = (this.strField == null && other.strField == null) ||
                (this.strField != null && other.strField != null && strField.equals(other.strField));
        // Each string attribute is compared null-safely: two nulls count as equal, and null
        // against a value does not.
        if (!bFieldEqual) {
            return false;
        }
        // check data type name
        boolean bDataTypeName = (this.strDataTypeName == null && other.strDataTypeName == null) ||
                (this.strDataTypeName != null && other.strDataTypeName != null &&
                        strDataTypeName.equals(other.strDataTypeName));
        if (!bDataTypeName) {
            return false;
        }
        // check default value
        boolean bDefValue = (this.strDefValue == null && other.strDefValue == null) ||
                (this.strDefValue != null && other.strDefValue != null &&
                    strDefValue.equals(other.strDefValue));
        if (!bDefValue) {
            return false;
        }
        
        // The three string checks already passed to reach this point, so the nullable flag, size,
        // type and digits decide the result.
        return (
                bFieldEqual &&
                bDataTypeName &&
                bDefValue &&
                this.getIsNullable() == other.getIsNullable() &&
                this.getColSize() == other.getColSize() &&
                this.getDataType() == other.getDataType() &&
                this.getDigits() == other.getDigits()
            );
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
                       // Sums exactly the attributes equals() compares, with nulls as 0, so equal
                       // objects get equal hashes. An int overflow just wraps.
                       return (strField      == null ? 0 : strField.hashCode()) +
                                              (getIsNullable() ? 1 : 0) +
                                              getColSize()              +
                                              getDataType()             +
                       (strDataTypeName == null ? 0 : strDataTypeName.hashCode()) +
                       (strDefValue == null ? 0 : strDefValue.hashCode()) +
                                              getDigits();
    }
}
