/*
 * Shows a month grid of days and, below it, the fountains open on the day the user picks. The grid
 * adapter turns a month into cell strings of the form day-COLOR-MonthName-year, marks the days
 * that have entries in MainActivity.fountainDates, and handles clicks. A click on a gray cell
 * moves the grid to the neighbouring month; a click on another cell fills the static
 * AllAvailFountains list by matching that day's id;time entries against MainActivity.allFountains.
 * refreshListView then sorts that list by name, switches between the fountain list and the
 * empty-message list, and wires row clicks that store the chosen fountain in ASelectedFountains
 * and switch to the first tab. The static selectedDate ties these steps together: each rebuild of
 * the grid clicks the cell that matches it, so the highlight and the fountain list come back after
 * a month change, the Today button or a recreated view.
 */
package com.LANREVIK.waternycAndroid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarListViewFragment extends Fragment 
{
	
	/**
	 * Fountains open on the selected day. It is static and is handed to the ListViewAdapter built
	 * in onActivityCreated, so clearing or filling it changes what the list shows. The cell click
	 * handler fills it and refreshListView sorts it.
	 */
	public static ArrayList<FountainLocations> AllAvailFountains = new ArrayList<FountainLocations>();	
	
	/**
	 * DateFormat pattern for the month label: full month name and four-digit year.
	 */
	private static final String dateTemplate = "MMMM yyyy";
    private Calendar _calendar;
    /**
     * Month (1 to 12) and year the grid currently shows. The toolbar buttons, gray-cell clicks and
     * onResume change them, and they are passed to setGridCellAdapterToDate.
     */
    private int monthOnView, yearOnView;       
    private GridView calendarView;
    private ListView m_listView,m_emptyListView;
    public ListViewAdapter lviewAdapter;
    /**
     * Set by the first cell click. onActivityCreated reads it to choose between showing today's
     * month and restoring the month of selectedDate.
     */
    boolean isMadeSelection = false;
    /**
     * Day picked in the grid, as day-MonthName-year without the color tag. It is static, so it
     * outlives a recreated view, and getView clicks the cell whose date equals it.
     */
    public static String selectedDate = "";
    /**
     * Today's date in the same form as selectedDate. onResume compares a fresh value against it to
     * notice that the day has changed.
     */
    public String fullToday ="";
    private Button currentMonthLabel;
    private ImageView nextMonth,prevMonth,todayButton,logo;
    private GridCellAdapter adapter;
    private ArrayList<FountainLocations> fountains;
    Animation animationSlideDownOut;
    Animation animationSlideDownIn;
    Animation animationSlideUpOut;
    Animation animationSlideUpIn;
    /**
     * Today's day, month (1 to 12) and year. printMonth and getView read them to mark today's
     * cell.
     */
    private int _currMonth,_currYear,_currDate;
    
    /**
     * Holds the one fountain picked from the list; each row click replaces it with a new
     * one-element list.
     */
    public static ArrayList<FountainLocations> ASelectedFountains;          
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		if (container == null) 
		{
            // The fragment's containing frame doesn't exist, so there
            // is no view hierarchy to create.
            return null;
        }
		
		LinearLayout theLayout = (LinearLayout)inflater.inflate(R.layout.calendar_layout, container, false);   //this inflates the calendar		
				
		return theLayout;
	}
	
	@Override
	 public void onActivityCreated(Bundle savedInstanceState)
	  {
		  super.onActivityCreated(savedInstanceState);
		  
		  // Captures today's date for the fields below. Month values are kept 1-based, so 1 is
		  // added to Calendar.MONTH, which runs 0 to 11.
		  _calendar = Calendar.getInstance(Locale.getDefault());
	      _currDate = _calendar.get(Calendar.DATE);
	      _currMonth = _calendar.get(Calendar.MONTH)+1;
	      _currYear = _calendar.get(Calendar.YEAR);
	      
	      monthOnView = _calendar.get(Calendar.MONTH) + 1;
	      yearOnView = _calendar.get(Calendar.YEAR);
	      
	      prevMonth = (ImageView)(getView().findViewById(R.id.prevMonth));
	      prevMonth.setOnClickListener(toolbarButtonsAction);
	      
	      nextMonth = (ImageView)(getView().findViewById(R.id.nextMonth));
	      nextMonth.setOnClickListener(toolbarButtonsAction);
	      
	      todayButton = (ImageView)(getView().findViewById(R.id.today));
	      todayButton.setOnClickListener(toolbarButtonsAction);
      
	      currentMonthLabel = (Button)(getView().findViewById(R.id.currentMonth));
	      currentMonthLabel.setText(DateFormat.format(dateTemplate, _calendar.getTime()));	      	      	      	      	      	     	      
	      
	      calendarView = (GridView)(getView().findViewById(R.id.calendar));
	      // Day clicks are handled by the listener that getView sets on each cell's button, not by
	      // the grid's item click handling.
	      calendarView.setEnabled(false);
	      
	      calendarView.setPadding(-5, -5, -5, -5);
	      
	      //Initialize the Calendar Adapter	      	      	      
          adapter = new GridCellAdapter(getActivity(), R.id.calendar_cell, monthOnView, yearOnView);
          // The adapter is not attached to the grid yet. The branch at the end of this method
          // either attaches it or builds another one for the restored month.
          adapter.notifyDataSetChanged();	          
      
	      // List View for populating events per date
	      m_listView = (ListView)(getView().findViewById(R.id.eventsList));
	      // The list adapter gets the static AllAvailFountains itself, so every later clear or
	      // fill of that list followed by a notify updates this view.
	      lviewAdapter = new ListViewAdapter(getActivity(), AllAvailFountains);
	      m_listView.setAdapter(lviewAdapter);
	      lviewAdapter.notifyDataSetChanged();
	      
	      m_emptyListView = (ListView)(getView().findViewById(R.id.emptyList));
	      
	      String [] noFountains = null;
	      // The empty-list message depends on whether MainActivity has both fountain collections
	      // loaded. If either one is null, the load-failure text is shown instead of the
	      // no-fountains text.
	      if((MainActivity.allFountains != null) && (MainActivity.fountainDates != null))
	      {
	    	  noFountains = new String[]
	  	    {
	  	        "No Fountains Open On This Date."	  	        
	  	    };
	      }
	      else
	      {
	    	  noFountains = new String[]
	  	    {
	  	        "Unable Load Data From Our Server."	  	        
	  	    };
	      }
	      
	      ArrayAdapter<String> nullAdapter = new ArrayAdapter<String>(getActivity(),R.layout.list_nulltextview,R.id.nullTextView, noFountains);
	      
	      // The message list only displays text and takes no clicks.
	      m_emptyListView.setClickable(false);
		  m_emptyListView.setEnabled(false);	      	      
	      m_emptyListView.setAdapter(nullAdapter);	
	      
	      // With no earlier selection, the grid shows today's month and selectedDate is set to
	      // today, so getView clicks today's cell and loads its fountains. After a selection, the
	      // month and year are parsed back from selectedDate and the grid is rebuilt on that
	      // month.
	      if(isMadeSelection == false)
	      {
	    	  // Set the Adapter
		      calendarView.setAdapter(adapter);
		      // getMonthAsString takes a 0-based index, so day 7 of the third month gives 7-March-
		      // followed by the year.
		      fullToday = selectedDate = Integer.toString(_currDate) + "-" + adapter.getMonthAsString(_currMonth-1) + "-" + Integer.toString(_currYear);
	      }
	      else
	      {
	    	  // selectedDate splits into day, month name and year. The month name maps back to 1
	    	  // to 12 through getMonthAsIntBaseOne.
	    	  String sel_date[] = selectedDate.split("-");
	    	  
	    	  // return number value for month as BaseOne
	    	  int theSelMonth = adapter.getMonthAsIntBaseOne(sel_date[1]);	    	  
	    	  int theSelYear = Integer.parseInt(sel_date[2]);
	    	  
	    	  // Update the global values for month & year
	    	  monthOnView = theSelMonth;
	    	  yearOnView = theSelYear;
	    	  
	    	  setGridCellAdapterToDate(theSelMonth,theSelYear);
	      }
	}
	
		
	@Override
	public void onPause() 
	{
	  super.onPause();
	}
	
	@Override
	public void onResume()
	{
	  super.onResume();
	  // Logged on every resume, including the first one after onActivityCreated.
	  FlurryAgent.logEvent("Calendar-ViewWillAppear");
	  
	  // Check for the current date
	  _calendar = Calendar.getInstance(Locale.getDefault());
      _currDate = _calendar.get(Calendar.DATE);
      _currMonth = _calendar.get(Calendar.MONTH)+1;
      _currYear = _calendar.get(Calendar.YEAR);
	  
      // Uses the adapter built in onActivityCreated, which runs before onResume.
      String newFullToday = Integer.toString(_currDate) + "-" + adapter.getMonthAsString(_currMonth-1) + "-" + Integer.toString(_currYear);
      
      // The grid jumps to the current month only when the date differs from fullToday. Right after
      // onActivityCreated has set fullToday the two strings are equal, so the grid is left as set
      // up there.
      if(fullToday.equals(newFullToday) == false)
      {
    	fullToday = newFullToday;
    	  
 	    monthOnView = _currMonth;
 	    yearOnView = _currYear;
 	    setGridCellAdapterToDate(monthOnView,yearOnView);
      }
	}
	
	//Used when clicking the Previous, Next & Today Button of the Calendar
	private void setGridCellAdapterToDate(int month, int year)
	{
		// A new adapter is built for every month change, so the cell list and the event map are
		// computed fresh for that month. The grid drops the old adapter when it gets this one.
		adapter = new GridCellAdapter(getActivity(), R.id.calendar_cell, month, year);
		// Day 15 only has to fall inside the month, because the label below uses just month and
		// year. Subtracting 1 turns the 1-based month into Calendar's 0-based one. This moves
		// _calendar away from today, which onResume reads again.
		_calendar.set(year, month - 1, 15);
		currentMonthLabel.setText(DateFormat.format(dateTemplate, _calendar.getTime()));			
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
	}
	
	// Set List views Visible 
	public void setListViewVisible(boolean isVisible)
	{
		// Looked up on each call, so the fragment's view must already exist.
		logo = (ImageView)(getView().findViewById(R.id.logoOnList));
		
		// true shows both lists and hides the logo. The toolbar and gray-cell paths pass false, so
		// a new month starts with only the logo until a day is clicked.
		if(isVisible == true)
		{
			m_listView.setVisibility(View.VISIBLE);
			m_emptyListView.setVisibility(View.VISIBLE);	
			logo.setVisibility(View.GONE);
		}
		else
		{
			m_listView.setVisibility(View.INVISIBLE);
			m_emptyListView.setVisibility(View.INVISIBLE);			
			logo.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only stores the values; callers rebuild the grid themselves.
	 */
	public void updateMonthYearOnView(int newMonth, int newYear)
	{
		monthOnView = newMonth;
		yearOnView = newYear;
	}
	
	public void refreshListView()
	{
	  logo = (ImageView)(getView().findViewById(R.id.logoOnList));	
		
	  // With zero or one fountain the logo stays visible; two or more hide it.
	  if(AllAvailFountains.size() < 2)
		{
			logo.setVisibility(View.VISIBLE);				
		}
	  else
		{
			logo.setVisibility(View.GONE);				
		}
		
		// Exactly one of the two lists is shown: the message list when nothing is open, otherwise
		// the fountain list.
		if(AllAvailFountains.size() == 0)
		{
			m_emptyListView.setVisibility(View.VISIBLE);
			m_listView.setVisibility(View.INVISIBLE);
		}
		else
		{
			m_emptyListView.setVisibility(View.INVISIBLE);
			m_listView.setVisibility(View.VISIBLE);
			// Sorts the shared list in place by name. Row positions from the click listener below
			// are used as indexes into this same list.
			Collections.sort(AllAvailFountains,new Comparator<FountainLocations>(){
				public int compare(FountainLocations result1, FountainLocations result2)
				{	
					return result1.getFountainName().compareTo(result2.getFountainName());
				}
			});
									
			// The listener is set again on every refresh and replaces the previous one.
			m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{	
					FlurryAgent.logEvent("Calendar-DidSelectRow");
					
					// Clear the ArrayList
					ASelectedFountains = new ArrayList<FountainLocations>();
					// Add the Selected Fountain from the List
					ASelectedFountains.add(AllAvailFountains.get(position));
					// Set List boolean
					MapViewFragment.showMapFromDidSelList = true;
					
					// Tab 0 of the activity's TabHost is shown only after ASelectedFountains and
					// MapViewFragment.showMapFromDidSelList have been set.
					TabHost host = (TabHost)getActivity().findViewById(android.R.id.tabhost);
					host.setCurrentTab(0);
				}
			});
				
		}		
	}
	

	// Large Inner class
	public class GridCellAdapter extends BaseAdapter implements View.OnClickListener 
    {
        /**
         * Added to 0-based loop counters to give the day numbers of the gray cells.
         */
        private static final int DAY_OFFSET = 1;
                
        /**
         * One entry per grid cell in display order, each day-COLOR-MonthName-year. COLOR is GRAY1
         * for the previous month, BLACK for this month, WHITE for today and GRAY2 for the next
         * month. getView and onClick split on the dashes.
         */
        private final List<String> listDatesAMonth;
        /**
         * Maps the day-MonthName-year keys of the shown cells to their entry strings from
         * MainActivity.fountainDates. Only days that have an entry are present.
         */
        private HashMap<String, String> eventsPerMonthMap;
        private final Context _context;        
        /**
         * Reads the device clock at construction to get today's day and 0-based month.
         */
        private Calendar _calendarMain;
 
        /**
         * Today's month, 0-based, unlike the 1-based month fields of the fragment. getView indexes
         * monthsByWord with it directly.
         */
        private int currentMonth;
        private int daysInMonth;
        private int currentDayOfMonth;
        
        private Button gridcell;
        private TextView event_indicator;
        /**
         * The cell currently highlighted. onClick unselects it before selecting a new one, and
         * getView skips clicking it again. Each new adapter starts with none.
         */
        private View selectedCell;
                
        private final String[] weekdays = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
        private final String[] monthsByWord = {"January", "February", "March", "April", "May", "June",
                                               "July", "August", "September", "October", "November", "December" };
        private final int[] monthsByNumber =  {1,2,3,4,5,6,7,8,9,10,11,12};
        
        /**
         * Days per month in a common year, indexed 0 to 11. printMonth adds one day to February in
         * leap years.
         */
        private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
 
        public GridCellAdapter(Context context, int textViewResourceId, int _month, int _year)
        {                    
        	_context = context;
        	listDatesAMonth = new ArrayList<String>();
            _calendarMain = Calendar.getInstance();
            setCurrentDayOfMonth(_calendarMain.get(Calendar.DAY_OF_MONTH));
            setCurrentMonth(_calendarMain.get(Calendar.MONTH));
            // printMonth must fill listDatesAMonth first, because findNumberOfEventsPerMonth walks
            // that list to build the event map.
            printMonth(_month, _year);
            // Full event
            eventsPerMonthMap = findNumberOfEventsPerMonth(_year,_month);         
        }
        
        public String getMonthAsString(int iBaseZero)
        {
            // Takes a 0-based index; callers with a 1-based month subtract 1 first.
            return monthsByWord[iBaseZero];
        }
        
        public int getMonthAsIntBaseOne(String inMonthString)
        {
        	// Every entry is checked by exact, case-sensitive name. The result stays 0 when the
        	// name matches none of the twelve months.
        	int monthAsNumber = 0;
        	
        	for(int j=0;j<monthsByWord.length;j++)
        	{
        		if(monthsByWord[j].equals(inMonthString))
        		{
        			monthAsNumber = monthsByNumber[j];
        		}
        	}
        	
        	return monthAsNumber;
        	
        }
 
        private String getWeekDayAsString(int i)
        {
            return weekdays[i];
        }
 
        private int getNumberOfDaysOfMonth(int i)
        {
            return daysOfMonth[i];
        }
 
        public String getItem(int position)
        {
            return listDatesAMonth.get(position);
        }
 
        @Override
        public int getCount()
        {
            return listDatesAMonth.size();
        }
 
        /**
         * Prints Month
         * 
         * @param mm
         * @param yy
         */
        private void printMonth(int mm, int yy) 
        {            
            int trailingSpaces = 0;
            int prevMonth = 0;
            int prevYear = 0;
            int nextMonth = 0;
            int nextYear = 0;
			
            // Subtract -1 in case the number is BaseOne
            int curMonthOnView = mm - 1;
            
            // Indexed with the 0-based month; February gets its leap day further down.
            daysInMonth = getNumberOfDaysOfMonth(curMonthOnView);
 
            // Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
            GregorianCalendar gregorianCal = new GregorianCalendar(yy, curMonthOnView, 1);
            
            // Neighbouring months wrap at the ends of the year. For December, the next month is
            // January of the following year; for January, the previous month is December of the
            // year before. Both are 0-based.
            if (curMonthOnView == 11) 
            {
                prevMonth = curMonthOnView - 1;
                nextMonth = 0;
                prevYear = yy;
                nextYear = yy + 1;                
            } 
            else if (curMonthOnView == 0) 
            {
                prevMonth = 11;
                prevYear = yy - 1;
                nextYear = yy;
                nextMonth = 1;
            } 
            else 
            {
                prevMonth = curMonthOnView - 1;
                nextMonth = curMonthOnView + 1;
                nextYear = yy;
                prevYear = yy;               
            }
            
            // Compute how much to leave before the first day of the month.
            trailingSpaces = gregorianCal.get(Calendar.DAY_OF_WEEK) - 1;            
 
            // Calculate whether it is a leap year or not
            if (gregorianCal.isLeapYear(gregorianCal.get(Calendar.YEAR)) && (mm == 2))
            {
                // mm is the 1-based month here, so 2 is February.
                ++daysInMonth;
            }
            int daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            // prevMonth is 0-based, so 1 is February. Its leap check uses prevYear, which differs
            // from yy only when the shown month is January.
            if (gregorianCal.isLeapYear(prevYear) && (prevMonth == 1))
            {
                ++daysInPrevMonth;
            }
 
            // First, trail with the previous month that is grayed
            for (int i = 0; i < trailingSpaces; i++) 
            {
                // Leading gray cells count back from the end of the previous month. DAY_OF_WEEK is
                // 1 for Sunday, so trailingSpaces is the number of days before the first in a week
                // starting on Sunday. If the first falls on a Wednesday (4), trailingSpaces is 3,
                // and a 31-day previous month gives 31 - 3 + 1 = 29, then 30 and 31.
                listDatesAMonth.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) + "-" + "GRAY1" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
            }
 
            // Now draw the days of the month in a grid view
            for (int i = 1; i <= daysInMonth; i++) 
            {
            	// Today's cell is tagged WHITE. currentMonth is 0-based like curMonthOnView, and
            	// _currYear comes from the enclosing fragment.
            	if ((i == getCurrentDayOfMonth()) && (curMonthOnView == currentMonth) && (yy == _currYear)) 
                {
                    listDatesAMonth.add((String.valueOf(i)) + "-" + "WHITE" + "-" + getMonthAsString(curMonthOnView) + "-" + yy);
                }
                else
                {
                	// Plot other days of the month accordingly
                	listDatesAMonth.add((String.valueOf(i)) + "-" + "BLACK" + "-" + getMonthAsString(curMonthOnView) + "-" + yy);
                }
            }
 
            // To fill the rest of the grid with the next month that is grayed
            for (int i = 0; i < (listDatesAMonth.size()) % 7; i++)
            {
                // The bound is read again after each add while i and the size grow together, so
                // the loop adds exactly 7 minus the remainder. With 33 cells, 33 % 7 = 5: cells go
                // in at sizes 33 and 34, and at 35 the remainder is 0 and the loop stops. A
                // multiple of 7 adds nothing.
                listDatesAMonth.add(String.valueOf(i + DAY_OFFSET) + "-" + "GRAY2" + "-" +  getMonthAsString(nextMonth) + "-" + nextYear);
            }
        }
        
 
        /**
         * Finds the fountain dates for the days shown in the grid,
         * based on the global fountain dates map
         * 
         * @param yr
         * @param month
         * @return
         */
        private HashMap<String, String> findNumberOfEventsPerMonth(int yr, int month)
        {
            // Strips the color tag from each cell string to get the key form of
            // MainActivity.fountainDates, so 3-GRAY2-July-Y becomes 3-July-Y. Only cells with an
            // entry are kept. Gray days of neighbouring months are included, so they can get a
            // bullet too.
            HashMap<String, String> map = new HashMap<String, String>();            
            
            for (int i = 0; i < listDatesAMonth.size(); i++)
            {
                String currDay = listDatesAMonth.get(i);
                
                if(currDay.indexOf("-GRAY1") != -1)
                {
                	currDay = currDay.replace("-GRAY1", "");
                }
                else if(currDay.indexOf("-GRAY2") != -1)
                {
                	currDay = currDay.replace("-GRAY2", "");
                }
                else if(currDay.indexOf("-BLACK") != -1)
                {
                	currDay = currDay.replace("-BLACK", "");
                }
                else if(currDay.indexOf("-WHITE") != -1)
                {
                	currDay = currDay.replace("-WHITE", "");
                }
                 
                // With no fountain dates loaded, the map stays empty and no cell gets a bullet.
                if(MainActivity.fountainDates != null)
                {
	                // Check the Global Data Model
	                String fountainDates = MainActivity.fountainDates.get(currDay);
	                
	                if(fountainDates != null)
	                {
	                	map.put(currDay, fountainDates);
	                }
                }

            }//end FOR LOOP
            
            return map;
        }
 
        @Override
        public long getItemId(int position)
        {
            return position;
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {        	        	
            View row = convertView;
            // Rows are recycled; a new one is inflated only when the grid has none to reuse.
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.calendar_day_gridcell, parent, false);
            }
	                
            // Get day number and day color
            gridcell = (Button) row.findViewById(R.id.calendar_cell);
            // Every cell button reports to this adapter's onClick.
            gridcell.setOnClickListener(this);
            
            // Index 0 is the day, 1 the color tag, 2 the month name and 3 the year.
            String[] day_color = listDatesAMonth.get(position).split("-");
            String theday = day_color[0];
            String themonth = day_color[2];
            String theyear = day_color[3];
            
            // Same key form as selectedDate and eventsPerMonthMap.
            String theCurrDateOnCell = theday + "-" + themonth + "-" + theyear;
            
            // Set the Eventindicator & text based on date
            // Add a bullet for dates that have Fountains
            if ((eventsPerMonthMap != null)&& (!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap.containsKey(theCurrDateOnCell)))
            {
                event_indicator = (TextView) row.findViewById(R.id.event_indicator);
                event_indicator.setText("\u2022");
            }
            
            // Gives today's cell the selector background. Gray cells are left out, so today is not
            // marked when it appears as a gray cell in a neighbouring month's grid.
            if((Integer.valueOf(theday).intValue() == _currDate)
            && (monthsByWord[getCurrentMonth()].equals(themonth))
            && (Integer.valueOf(theyear).intValue() == _currYear)
            && (day_color[1].equals("BLACK") || day_color[1].equals("WHITE")))
            {
                gridcell.setBackgroundResource(R.drawable.today_cell_selector);
            }
            
            //Set the Day Number
            gridcell.setText(theday);
            //Set the Tag
            gridcell.setTag(listDatesAMonth.get(position));
            //Change Text colors for Gray (days of other months)
            if (day_color[1].equals("GRAY1") || day_color[1].equals("GRAY2"))
            {
                gridcell.setTextColor(getResources().getColor(R.color.DarkGray));
            }
            if (day_color[1].equals("BLACK"))
            {
                gridcell.setTextColor(Color.BLACK);
            }
            if (day_color[1].equals("WHITE"))
            {                                                
                gridcell.setTextColor(Color.WHITE);
            }
            
            // Rebuilding the grid re-clicks the cell that matches selectedDate, which restores the
            // highlight and reloads the fountain list. Gray cells are excluded so this cannot
            // trigger a month switch, and the cell already selected is not clicked again when the
            // grid redraws it.
            if (gridcell != selectedCell && theCurrDateOnCell.equals(selectedDate) && (day_color[1].equals("BLACK") || day_color[1].equals("WHITE")))
            {
            	gridcell.performClick();
            }
            
            return row;
        }
 
        public void onClick(View view)
        {
        	// Recorded first, so a later onActivityCreated restores this month instead of today's.
        	isMadeSelection = true;
        	
        	setListViewVisible(true);
        	
            String theViewTag = (String) view.getTag();
            
            String[] aDateData = theViewTag.split("-");
            
            // Change the selected Date
            selectedDate = aDateData[0] + "-" + aDateData[2] + "-" + aDateData[3];
                        
            // A gray cell moves the grid to its own month. selectedDate already holds the clicked
            // date, so the rebuilt grid finds that date as a BLACK cell and clicks it, which loads
            // that day.
            if (aDateData[1].equals("GRAY1"))
            {
                //Selected date is in gray; switch to previous month.
            	//Update the new month,year
            	int theMonth = adapter.getMonthAsIntBaseOne(aDateData[2]);
                int theYear = Integer.parseInt(aDateData[3]);
                updateMonthYearOnView(theMonth,theYear);
                // Hide any events
                setListViewVisible(false);
                // Update the Grid Labels for month,year
                setGridCellAdapterToDate(theMonth,theYear);
            }
            else if (aDateData[1].equals("GRAY2"))
            {
                //Selected date is in gray; switch to next month.
            	//Update the new month,year
            	int theMonth = adapter.getMonthAsIntBaseOne(aDateData[2]);
                int theYear = Integer.parseInt(aDateData[3]);
                updateMonthYearOnView(theMonth,theYear);
                // Hide any events
                setListViewVisible(false);
                // Update the Grid Labels for month,year
                setGridCellAdapterToDate(theMonth,theYear);
            }
            else
            {
            	//Selected date is visible in the form 22-November-2012
            	if (selectedCell != null)
            	{
            		// Only one cell stays selected; the previous one is cleared first.
            		selectedCell.setSelected(false);
                }
                selectedCell = view;
                view.setSelected(true);
                
                String selMonth = selectedDate.split("-")[1];
                
                // If selected month matchs one of these return display Alert
                if(selMonth.equals("January")
                	|| selMonth.equals("February")
                	|| selMonth.equals("March")
                	|| selMonth.equals("April")
                	|| selMonth.equals("October")
                	|| selMonth.equals("November")
                	|| selMonth.equals("December"))
                {
                	// For the months listed above, the fountain list is emptied and a notice is
                	// shown instead of looking up the day.
                	AllAvailFountains.clear();
                	lviewAdapter.notifyDataSetChanged();
                	
                	AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(getActivity());
       			 	mAlertBuilder.setTitle("Notice");
       			 	mAlertBuilder.setMessage("Thank you for your interest in the NYC Water-On-the-Go program. Please check back next season for future dates.");
       			 	// Not cancelable, so the dialog closes only through its OK button.
       			 	mAlertBuilder.setCancelable(false);
       			 	mAlertBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() 
       			 	{
       			 		// Nothing runs on OK beyond the dialog closing.
       			 		public void onClick(DialogInterface dialog, int which) 
       			 		{
       			 		}
       			 	});
       			 	mAlertBuilder.create().show();
                }
                else
                {                                    
	                // A day missing from the map has no fountains, so the list is simply cleared.
	                if(eventsPerMonthMap.containsKey(selectedDate)) 
	                {
	                		// Clear the listview
	                		AllAvailFountains.clear();
	                		lviewAdapter.notifyDataSetInvalidated();
	                		// Get Data on Selected Dates
	                		String kiosksList[] = eventsPerMonthMap.get(selectedDate).split("&");	                		
	                		// The day's entry lists fountains separated by '&', each as id;opening
	                		// time. The pieces go into a list that shrinks as matches are found.
	                		ArrayList<String> kiosksListArray = new ArrayList<String>(Arrays.asList(kiosksList));	                		
	                						
	                		// Prevent self from having an empty array
	                		if(MainActivity.allFountains != null)
	                		{
		                		// A shallow copy of MainActivity.allFountains, so the
		                		// FountainLocations objects are shared and setTimeOpen below
		                		// changes the objects MainActivity holds.
		                		fountains = new ArrayList<FountainLocations>(MainActivity.allFountains); //make copy
	                		}
	                		
	                		for(FountainLocations aFountain:fountains)
	                		{
	                			if(kiosksListArray.size() > 0)
	                			{
	                				for(int x=0;x<kiosksListArray.size();x++)
	                				{	                    					
	                					String str = kiosksListArray.get(x);
	                    				String data[] = str.split(";");	                				
	                    				// Matches on the numeric id parsed from data[0]; data[1]
	                    				// becomes the opening time shown for this fountain.
	                    				if(aFountain.getFountainID() == Integer.parseInt(data[0]))
	                    				{
	                    					aFountain.setTimeOpen(data[1]);
	                    					AllAvailFountains.add(aFountain);
	                    					lviewAdapter.updateListView(AllAvailFountains);
	                    					// Removing the matched entry keeps it from being
	                    					// checked against the remaining fountains.
	                    					kiosksListArray.remove(x);
	                    				}	                    				
	                				}
	                			}// match done	                		
	                		}//end for loop
	                	}//end if statement
	                else
	                	{
		                    // Clear the listview
	                		AllAvailFountains.clear();
		                	lviewAdapter.notifyDataSetInvalidated();
	                	}
	            }
                
                // Runs for every non-gray click, including the notice branch, to sort the list and
                // choose which list and whether the logo are visible.
                refreshListView();
                
            }//end else
        }//end onClick method
 
        private void setCurrentDayOfMonth(int currentDayOfMonth)
        {
            this.currentDayOfMonth = currentDayOfMonth;
        }
        
        public int getCurrentDayOfMonth()
        {
            return currentDayOfMonth;
        }
        
        public void setCurrentMonth(int currentMonth) 
        {
            this.currentMonth = currentMonth;
        }
        
        public int getCurrentMonth()
        {
            return currentMonth;
        }
    } // End Inner Class
    
    	
	//Toolbar Buttons ActionListener
	    View.OnClickListener toolbarButtonsAction = new View.OnClickListener()
		   {
			 @Override
			 public void onClick(View v)
			 {
				  // Compares against the ImageView fields, so one listener serves all three
				  // buttons.
				  if (v == prevMonth)
			      {
					  // Going back from January (1) gives December (12) of the year before.
					  if (monthOnView <= 1)
			          {
						  monthOnView = 12;
						  yearOnView--;
			          }
			          else 
			          {
			        	  monthOnView--;
			          }			           
			          // The lists stay hidden until a day is clicked. If selectedDate falls in the
			          // new month, getView clicks that day during the rebuild.
			          setListViewVisible(false);
			          
			          setGridCellAdapterToDate(monthOnView,yearOnView);
			      }
			      else if (v == nextMonth)
			      {
			    	  // monthOnView never goes above 12, so > 11 means December, and going forward
			    	  // gives January of the next year.
			    	  if (monthOnView > 11)
			          {
						  monthOnView = 1;
						  yearOnView++;
			          }
			          else 
			          {		        	  
			        	  monthOnView++;
			          }	        		        	  
			          setListViewVisible(false);
			          
			          setGridCellAdapterToDate(monthOnView,yearOnView);		     			       

			      }
			      else if (v == todayButton)
			      {
			    	  // Reset the global month,year
			    	  updateMonthYearOnView(_currMonth,_currYear);
			    	  // Today
			    	  selectedDate = fullToday;
			    	  // selectedDate was set to fullToday just above, so the rebuilt grid clicks
			    	  // today's cell and shows its fountains.
			    	  setListViewVisible(false);
			    	  setGridCellAdapterToDate(monthOnView,yearOnView);
			      }
			   }
		    };
}
