package gls.common.db;

/**
 * This class represents a database index.
 */
public class IndexDbClass {
    final String IndexDbClass_ID = 
                 "$Id: IndexDbClass.java 1741 2010-10-22 10:55:12Z user0002 $";

    /** Uses ascending sort order of the index */
    static final String ASCENDING_SORT = "ASC";
    /** Uses descending sort order of the index */
    static final String DESCENDING_SORT = "DESC";
    /** Character identifying a descending sort order */
    static final String DESC_SORT_TYPE = "D";

    /** The index */
    private String strIndex;
    /** The sorting type ASC(ending) or DESC(ending) */
    private String strSortingType = ASCENDING_SORT;
    /** The fields of the index */
    private String strFieldNames = "";
    /** The uniqueness of this index */
    private boolean bIsUnique = false;

    /** Creates a new instance of IndexDbClass
     * @param strInd String name of the index
     */
    public IndexDbClass(String strInd) {
        // The sort order starts ascending, with no fields and not unique.
        strIndex = strInd;
    }
   
    /**
     * This method returns the name of the index.
     * @return String index name
     * @see java.lang.Object#toString
     */ 
    @Override
    public String toString() {
        return strIndex;
    }
    
    /**
     * Returns the type of the sorting. Either asceding or descending.
     * @return ASCENDING_SORT or DESCENDING_SORT flag
     */
    public String getSortingType() {
        return strSortingType;
    }
    
    /**
     * @param strSort String asign the sorting type of this index to the passed value
     */
    public void setSortingType(String strSort) {
        // Only the exact value "D" switches to descending. Null or any other value leaves the
        // current order, and this setter never switches back to ascending.
        if ((strSort != null) && (strSort.equals(IndexDbClass.DESC_SORT_TYPE))) {
            strSortingType = IndexDbClass.DESCENDING_SORT;
        }
    }
    
    /**
     * @return The fields which belong to this index.
     */
    public String getFieldNames() {
        return strFieldNames;
    }
    
    /** Adds a field name to this index
     * @param strField String fieldname
     */
    public void addFieldName(String strField) {
        // Names are comma-joined without spaces in call order: "A" then "B" gives "A,B". equals
        // compares this joined string, so the same fields added in another order make a different
        // index.
        if (strFieldNames.length() != 0) {
            strFieldNames = strFieldNames + ",";
        }
        strFieldNames = strFieldNames + strField;
    }
    
    /**
     * @return the unique option of this index
     */
    public boolean getIsUnique() {
        return bIsUnique;
    }
    
    /**
     * @param bIsUnique Sets the unique option of this index to the passed value
     */
    public void setIsUnique(boolean bIsUnique) {
        this.bIsUnique = bIsUnique;
    }

    /** Provides the hash code for this object. In order to be conform
     * with the equals criteria (per definition equals has to return
     * 'true' for objects which hash codes does also have to be equal).
     *
     * @return the hash code for this object, combined with factor 29 from
     * <ul>
     *   <li>strIndex.hashCode()
     *   <li>strSortingType.hashCode()
     *   <li>strFieldNames.hashCode()
     *   <li>bIsUnique == true ? 1 : 0
     * </ul>
     */
    @Override
    public int hashCode() {
      int hash = 5;
      // Mixes the same four attributes that equals() compares, so equal objects hash alike. Nulls
      // count as 0.
      hash = 29 * hash + (this.strIndex != null ? this.strIndex.hashCode() : 0);
      hash = 29 * hash + (this.strSortingType != null ? this.strSortingType.hashCode() : 0);
      hash = 29 * hash + (this.strFieldNames != null ? this.strFieldNames.hashCode() : 0);
      hash = 29 * hash + (this.bIsUnique ? 1 : 0);
      return hash;
    }

    /** Equals two IndexDbClass objects.
     * @param obj the object to compare with for equality
     * @return whether this object is equal to the compared object
     */
    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof IndexDbClass)) {
        return false;
      }
      final IndexDbClass other = (IndexDbClass) obj;
      // this.toString() is the index name, so the name on this side must not be null.
      return other != null &&
             this.toString().equals(other.toString()) &&
             this.getFieldNames().equals(other.getFieldNames()) &&
             this.getIsUnique() == other.getIsUnique() &&
             this.getSortingType().equals(other.getSortingType());
    }
}
