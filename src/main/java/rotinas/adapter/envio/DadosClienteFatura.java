/*
 * Mutable holder that carries a Fatura together with its ClienteDto, a file path and a barcode
 * string, so they can travel as one object. It is filled either through the four-argument
 * constructor or through the empty constructor and the setters.
 */
package rotinas.adapter.envio;

import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.Fatura;

public class DadosClienteFatura {

	private Fatura fatura;
	private ClienteDto clienteDto;
	private String filePath;
	private String codigoBarras;

	public DadosClienteFatura() {
	}

	/**
	 * Stores the four references as given, with no null checks.
	 */
	public DadosClienteFatura(Fatura fatura, ClienteDto clienteDto, String filePath, String codigoBarras) {
		this.fatura = fatura;
		this.clienteDto = clienteDto;
		this.filePath = filePath;
		this.codigoBarras = codigoBarras;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	public ClienteDto getClienteDto() {
		return clienteDto;
	}

	public void setClienteDto(ClienteDto clienteDto) {
		this.clienteDto = clienteDto;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

}
