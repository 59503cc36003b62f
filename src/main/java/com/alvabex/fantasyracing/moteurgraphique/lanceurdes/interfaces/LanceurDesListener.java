/*
 * Callback contract for receiving the outcome of a dice throw, as result lists grouped by die
 * type.
 */
package com.alvabex.fantasyracing.moteurgraphique.lanceurdes.interfaces;

import com.alvabex.fantasyracing.interfacesMoteurs.des.TypeDes;
import com.alvabex.fantasyracing.moteurgraphique.lanceurdes.ResultatDe;

import java.util.List;
import java.util.Map;

public interface LanceurDesListener {

	public abstract void resultatDuLancer(Map<TypeDes, List<ResultatDe>> toutesLesForces);

}
