/*
 * Orders crew functions by descending sort value, so higher getSort results come first.
 */
package aero.followme.utilities;

import aero.followme.data.local.model.CrewFunction;

import java.util.Comparator;

public class CrewFunctionComparator implements Comparator<CrewFunction> {

  @Override
  public int compare(CrewFunction a, CrewFunction b) {
    return b.getSort() - a.getSort();
  }
}
