package gls.common.db;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helper only. The private constructor prevents instances.
 */
final public class JDBCStatementUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(JDBCStatementUtil.class);
  
  private JDBCStatementUtil() {
    // nothing to do
  }
  
  /**
   * Close all field of type {@link Statement} that are declared by the
   * given object.
   * 
   * @param objDataBaseClass object to iterate over the fields of type {@link Statement}
   */
  public static void closeAllStatementFields(Object objDataBaseClass) {
    // iterate over fields
    for (final Field field : objDataBaseClass.getClass().getDeclaredFields()) {
      // if field is of type statement then close it
      if (Statement.class.isAssignableFrom(field.getType())) {
        // Covers only fields declared by the object's runtime class, not inherited ones. Subtypes
        // such as PreparedStatement qualify too. The object must not be null.
        try {
          // set fiel accessible
          AccessController.doPrivileged(
            new PrivilegedExceptionAction<Void>() {
            @Override
            public Void run() throws SecurityException {
            // ignores java modifier (e.g. private protected)
            field.setAccessible(true);
            return null;
            }});
          
          // get statement and close it
          final Statement stm = (Statement) field.get(objDataBaseClass);
          // A null field is skipped. A closed statement stays referenced by its field afterwards.
          if (stm != null) {
            stm.close();
            LOGGER.trace("Closed jdbc statement '{}' of class '{}'", stm, objDataBaseClass.getClass().getSimpleName());          
          }
        } catch(IllegalAccessException
              | IllegalArgumentException
              | SQLException
              | PrivilegedActionException
              | SecurityException e) {
          // A failure on one field is logged, and the loop continues with the remaining fields.
          LOGGER.warn(String.format("Failed to close jdbc statement '%s' of class '%s'", field.getName(), objDataBaseClass.getClass().getSimpleName()),e);
        }
      } 
    } // end for field
  }
  
} // end class JDBCStatementUtil
