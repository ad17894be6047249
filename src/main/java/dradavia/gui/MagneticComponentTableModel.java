/*
 * Presents the components of a Session as table rows and a fixed set of ComponentColumn objects as
 * columns; each cell is read and written by its column against the session. setSession unhooks
 * this model from the old session and that session's current project, rebuilds the column list,
 * fires a structure change and then hooks onto the new session and its project. Session events
 * become row-insert or data-changed notifications, and a project save refreshes every cell. An
 * optional JTable reference lets the row of a newly added component get focus and selection.
 */
package dradavia.gui;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import dradavia.Project;
import dradavia.ProjectEvent;
import dradavia.ProjectListener;
import dradavia.Session;
import dradavia.SessionEvent;
import dradavia.SessionListener;

public class MagneticComponentTableModel extends AbstractTableModel implements SessionListener, ProjectListener
{
	private static final String VISIBLE_COLUMNS_PROPERTY = "columns";
	
	/**
	 * Stays null until setTable is called; sessionUpdated then skips focusing and selecting the
	 * new row.
	 */
	private JTable table = null;
	private Session session = null;
	/**
	 * When this list is empty, getColumnCount still reports one column, which shows the
	 * placeholder header with Object class.
	 */
	private List<ComponentColumn> columns = new ArrayList<ComponentColumn>();
	
	public MagneticComponentTableModel()
	{
		// Passing null installs every column but yields zero rows and registers no listeners.
		setSession(null);
	}

	/**
	 * @return the session
	 */
	public Session getSession()
	{
		return session;
	}
	

	/**
	 * @param sess the session to set
	 */
	public void setSession(Session sess)
	{
		// Listeners come off the project the old session holds now, so it must be the same project
		// they were added to.
		if (session!=null)
		{
			Project project = session.getProject();
			if (project!=null)
				project.removeProjectListener(this);
			session.removeSessionListener(this);
		}
		session = sess;
		// Clearing first keeps repeated setSession calls from duplicating columns.
		columns.clear();
                // Add all columns
                ComponentColumn[] allColumns = ComponentColumn.getAllColumns();
                for( ComponentColumn column : allColumns )
                {
                        columns.add(column);
                }
		// The structure change is fired before the listeners are attached, so the view rebuilds
		// before any event can arrive.
		fireTableStructureChanged();
		if (session!=null)
		{
			session.addSessionListener(this);
			Project project = session.getProject();
			if (project!=null)
				project.addProjectListener(this);
		}
	}

	/**
	 * SessionListener interface.
	 */
	public void sessionUpdated(SessionEvent event)
	{
		if (event != null)
		{
			Session s = event.getSession();
			SessionEvent.Type type = event.getType();
			if (SessionEvent.Type.COMPONENT_ADD_NEW == type)
			{
				// The new component is taken to be the last row: with 3 components, row 2 is
				// inserted and selected.
				int idx = s.getNumOfComponents();
				// If the session reports zero components, nothing is fired or selected.
				if (idx > 0)
				{
					idx--;
					fireTableRowsInserted(idx, idx);
					if (table != null)
					{
						table.requestFocusInWindow();
						// Selects by the view's row count, so the last visible row is chosen.
						table.changeSelection(table.getRowCount() - 1, 0, false, false);
					}
				}
			}
			else if (SessionEvent.Type.COMPONENT_REMOVE == type)
			{
				fireTableDataChanged();
			}
			else if (SessionEvent.Type.DATA_CHANGE == type)
			{
				fireTableDataChanged();
			}
		}
		
	}

	/**
	 * ProjectListener interface.
	 */
	public void projectUpdated(ProjectEvent event)
	{
		// Of all project event types, only FILE_SAVED triggers a refresh.
		if (event.getType() == ProjectEvent.Type.DATA_CHANGED)
		{
			// do nothing
		}
		else if (event.getType() == ProjectEvent.Type.STATE_CHANGED)
		{
			// do nothing
		}
		else if (event.getType() == ProjectEvent.Type.FILE_SAVED)
		{
			fireTableDataChanged();
		}
		else
		{
			// do nothing
		}
	}

	/**
	 * Table model interface.
	 */	
	public int getRowCount()
	{
		// With no session the table is empty.
		if (null==session)
			return (0);
		return (session.getNumOfComponents());
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(JTable table)
	{
		this.table = table;
	}

	/**
	 * Table model interface.
	 */
	public int getColumnCount()
	{
		// For example, zero columns gives a count of one.
		return (Math.max(1, columns.size()));
	}

	/**
	 * Table model interface.
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object o = null;
		try
		{
			// Any failure in a column, including a bad index, is printed and null is returned, so
			// the cell shows as empty.
			o = columns.get(columnIndex).getValue(rowIndex, session);
		}
                catch (Throwable t)
		{
			t.printStackTrace();
		}
		return o;
	}
	
	/**
	 * Table model interface.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		try
		{
			// After a successful set, every cell is refreshed, not only the edited one; a failed
			// set fires nothing.
			columns.get(columnIndex).setValue(value, rowIndex, session);
			fireTableDataChanged();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Table model interface.
	 */
	@Override
	public String getColumnName(int column)
	{
		// Indices at or past the list size give the placeholder header.
		if (columns.size() <= column)
			return ("< right-click to select columns >");
		return (columns.get(column).getColumnName());
	}

	/**
	 * Returns the tool tip text of the given column, or null if there is none.
	 */
	public String getColumnToolTip(int column)
	{
		// Null when the index is past the columns or no session is set.
		if ((column < columns.size()) && (session != null))
			return (columns.get(column).getToolTipText(session.getProject()));
		return (null);
	}

	/**
	 * Table model interface.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		if (columns.size()<=columnIndex)
			return (Object.class);
		return (columns.get(columnIndex).getColumnClass());
	}
        
        public void changeNumberFormat(String format)
        {
            // Only columns whose name() equals "DJ" get the new format; an invalid pattern makes
            // the DecimalFormat constructor throw before any refresh.
            String[] ColumnsToChange = {"DJ"};
            SequenceColumn.getAllColumns();
            for( int i=0 ; i < columns.size() ; i++ )
            {
                for(String columnToChange : ColumnsToChange)
                {
                    if(columns.get(i).name().equals(columnToChange)){
                        columns.get(i).setNumberFormat(new DecimalFormat(format));
                    }
                }
            }
            // cause a table update...
            fireTableDataChanged();
        }

	/**
	 * Table model interface.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Delegates to the column with the row index.
		return(columns.get(columnIndex).isCellEditable(rowIndex));
	}

}
