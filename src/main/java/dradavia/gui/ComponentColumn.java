/*
 * Defines the columns of a Swing table listing a session's magnetic components. Each constant
 * supplies a header name, a tooltip and, through getValue, the cell content for a row, read from
 * Session. Cell values come back in one of two StyledWrapper instances shared by every column, so
 * each call overwrites what the previous call returned, and a cell must be rendered before the
 * next one is asked for. Most columns give a null value for rows at or past
 * session.getNumOfComponents(). Only the antipole column accepts edits, which it writes back to
 * the session.
 */
package dradavia.gui;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import dradavia.Project;
import dradavia.Session;
import dradavia.Settings;

public enum ComponentColumn {
  COUNT("#") {
    {
      toolTipText = "Number of the magnetic component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      // The row number uses the grey header styling rather than the plain cell styling. Row index
      // 0 shows as 1.
      StyledWrapper wrapper = headerWrapper;
      if (session != null) {
        wrapper.value = new Integer(rowIndex + 1);
      }
      return wrapper;
    }
  },
  STEPS("Steps") {
    {
      toolTipText = "Steps included in component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      // The row must exist among the session's components; otherwise the value is cleared so that
      // text from an earlier row does not stay in the shared wrapper.
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = session.getStepNumbersString(rowIndex);
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  RANGE("Range") {
    @Override
    public String getToolTipText(Project project) {
      final String AF_TOOL_TIP = "Intensity range of component";
      final String TEMP_TOOL_TIP = "Temperature range of component";

      String toolTipText;

      // Without a project, the intensity wording is used by default.
      if (project == null) {
        toolTipText = AF_TOOL_TIP;
      } else {
        // AF-style and calibration projects measure intensity steps, while Thellier and thermal
        // projects measure temperature steps, so the same column needs different tooltip wording.
        switch (project.getType()) {
          case AF:
          case GAF:
          case CALIBRATION:
            toolTipText = AF_TOOL_TIP;
            break;
          case THELLIER:
          case THERMAL:
            toolTipText = TEMP_TOOL_TIP;
            break;
          // A project type not listed here fails the assertion when assertions are enabled;
          // otherwise no tooltip is shown.
          default:
            assert (false);
            toolTipText = null;
        }
      }
      return toolTipText;
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        // For temperature projects, the same getters give the range that is shown, since the
        // column only formats the two numbers.
        final double min = session.getMinIntensity(rowIndex);
        final double max = session.getMaxIntensity(rowIndex);

        // A min of 20 and a max of 80 shows as "20-80".
        wrapper.value = numberFormat.format(min) + "-" + numberFormat.format(max);
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  D("D (°)") {
    {
      toolTipText = "Declination of component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getDeclination(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  I("I (°)") {
    {
      toolTipText = "Inclination of component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      final StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getInclination(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  ANGLE("MAD") {
    {
      toolTipText = "Maximum angular deviation of component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getAoE(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  DJ("dj") {
    {
      toolTipText = "Median intensity";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getAvgIntensity(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  PLON("Plon") {
    {
      toolTipText = "Ancient pole position (Longitude)";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getPoleLong(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  PLAT("Plat") {
    {
      toolTipText = "Ancient pole position (Latitude)";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = numberFormat.format(session.getPoleLat(rowIndex));
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  EXCLUDED("Excluded") {
    {
      toolTipText = "Excluded points in the range of component";
    }
    @Override
    public StyledWrapper getValue(int rowIndex, Session session) {
      StyledWrapper wrapper = defaultWrapper;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        wrapper.value = session.getExcludedString(rowIndex);
      } else {
        wrapper.value = null;
      }
      return wrapper;
    }
  },
  ANTIPOLE("AP") {
    {
      toolTipText = "Antipole";
    }
    // Returns a plain Boolean instead of a wrapper, matching the Boolean column class. Rows
    // without a component read as false.
    @Override
    public Boolean getValue(int rowIndex, Session session) {
      Boolean returnValue;
      if (session != null && session.getNumOfComponents() > rowIndex) {
        returnValue = session.getAntipole(rowIndex);
      } else {
        returnValue = false;
      }
      return (returnValue);
    }
    @Override
    public void setValue(Object value, int rowIndex, Session session) {
      // Writes only for an existing component and a Boolean value; any other input is silently
      // ignored.
      if (session != null && (rowIndex >= 0 && rowIndex < session.getNumOfComponents()) &&
              value instanceof Boolean) {
        session.setAntipole((Boolean) value, rowIndex);
      }
    }
    @Override
    public boolean isCellEditable(int rowIndex) {
      return true;
    }
    @Override
    @SuppressWarnings("rawtypes")
    public Class getColumnClass() {
      return Boolean.class;
    }
  };
  /*
   * Cache styled wrappers
   */
  private static final StyledWrapper defaultWrapper = Settings.getDefaultWrapperInstance();
  /**
   * Shared by the COUNT column only, and styled once in the static block below.
   */
  private static final StyledWrapper headerWrapper = new StyledWrapper();

  /** Returns all ComponentColumns in the correct display order. */
  public static ComponentColumn[] getAllColumns() {
    // ANTIPOLE comes before EXCLUDED here, unlike in the declaration order, so table column
    // indexes must follow this array and not values().
    return new ComponentColumn[] {COUNT, STEPS, RANGE, D, I, ANGLE, DJ, PLON, PLAT, ANTIPOLE,
        EXCLUDED};
  }

  static {
    // The static block runs after both wrappers are assigned, and it aligns their numeric text to
    // the trailing edge.
    defaultWrapper.horizontalAlignment = SwingConstants.TRAILING;
    headerWrapper.horizontalAlignment = SwingConstants.TRAILING;

    Color headerBackground = new Color(0xE1E1E1);
    Border headerBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);


    // Opaque is needed for the header background to be painted at all.
    headerWrapper.opaque = true;

    // The same background and border are set for every selection and focus state, so the count
    // cell looks identical whether or not it is selected.
    headerWrapper.background = headerBackground;
    headerWrapper.selectedBackground = headerBackground;
    headerWrapper.focusBackground = headerBackground;
    headerWrapper.selectedFocusBackground = headerBackground;

    headerWrapper.border = headerBorder;
    headerWrapper.selectedBorder = headerBorder;
    headerWrapper.focusBorder = headerBorder;
    headerWrapper.selectedFocusBorder = headerBorder;

  }

  /**
   * Per-constant state. Each constant's initializer block sets toolTipText after the constructor
   * has reset it to null.
   */
  protected String columnName;
  protected String toolTipText;
  protected String value;
  protected NumberFormat numberFormat;

  /**
   * private Constructor
   * 
   * @param columnName name shown in the column header
   */
  private ComponentColumn(String columnName) {
    this.columnName = columnName;
    this.toolTipText = null;
    this.value = null;
    // Each constant gets its own locale-dependent format with no grouping and at most three
    // fraction digits. For example, 1234.56789 is shown as 1234.568 rather than 1,234.568.
    numberFormat = NumberFormat.getNumberInstance();
    this.numberFormat.setGroupingUsed(false);
    this.numberFormat.setMaximumFractionDigits(3);
  }

  public StyledWrapper wrap(Object value, int rowIndex, Session session) {
    // Clears the borders before returning the shared default wrapper, so that no border left over
    // from earlier styling shows on this cell.
    final StyledWrapper wrapper = defaultWrapper;
    // ensure that stored info is valid for the default wrapper
    wrapper.border = null;
    wrapper.selectedBorder = null;
    wrapper.focusBorder = null;
    wrapper.selectedFocusBorder = null;
    wrapper.value = value;
    return wrapper;
  }
  /**
   * Columns that do not override this return the default wrapper with a null value.
   */
  public Object getValue(int rowIndex, Session session) {
    return wrap(null, rowIndex, session);
  }
  /**
   * By default columns are read-only, and edits are dropped.
   */
  public void setValue(Object value, int rowIndex, Session session) {
    return;
  }
  public String getColumnName() {
    return this.columnName;
  }
  public String getToolTipText(Project project) {
    return this.toolTipText;
  }
  /**
   * Every column except ANTIPOLE reports StyledWrapper, so the table has to provide a renderer for
   * that class.
   */
  public Class<?> getColumnClass() {
    return StyledWrapper.class;
  }

  public NumberFormat getNumberFormat() {
    return this.numberFormat;
  }

  /**
   * Sets the number format used for numeric values.
   * 
   * @throws NullPointerException if format is null.
   */
  public void setNumberFormat(NumberFormat numberFormat) {
    // A null format is rejected here, because the getValue methods format numbers without checking
    // for null.
    if (numberFormat == null) {
      throw new NullPointerException();
    }
    this.numberFormat = numberFormat;
  }

  /**
   * Returning false keeps every column read-only unless it is overridden, as ANTIPOLE does.
   */
  public boolean isCellEditable(int rowIndex) {
    return false;
  }
}
